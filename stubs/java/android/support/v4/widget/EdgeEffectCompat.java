// Stand-in per la support-v4 (com.android.support:support-v4, non servita da Maven Central):
// solo quanto chiama GraphView 4.2.2, passato all'EdgeEffect della piattaforma.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

public class EdgeEffectCompat {

    private final EdgeEffect effetto;

    public EdgeEffectCompat(Context context) {
        effetto = new EdgeEffect(context);
    }

    public void setSize(int width, int height) {
        effetto.setSize(width, height);
    }

    public boolean isFinished() {
        return effetto.isFinished();
    }

    public boolean onPull(float deltaDistance) {
        effetto.onPull(deltaDistance);
        return true;
    }

    public boolean onRelease() {
        effetto.onRelease();
        return effetto.isFinished();
    }

    public boolean draw(Canvas canvas) {
        return effetto.draw(canvas);
    }
}
