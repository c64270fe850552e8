#!/usr/bin/env bash
# Librerie Android (AAR) per Maven: classi in target/classes, R e target/resources.ap_ con aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=target/aar; rm -rf "$t"; mkdir -p "$t" target/classes target/generated-sources/r
res=() pkgs=()
IFS=: read -ra aars < target/aar.txt || true
for a in "${aars[@]}"; do
  d="$t/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d target/classes; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
