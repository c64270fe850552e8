// Stand-in per la support-v4 (com.android.support:support-v4, non servita da Maven Central):
// solo quanto chiama GraphView 4.2.2, passato alla View della piattaforma.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
