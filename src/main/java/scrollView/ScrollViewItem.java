package scrollView;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

// SKELETON: to be written
public class ScrollViewItem extends Entity {
    protected float touchX, touchY;
    protected boolean touching;
    protected void onPress(TouchEvent e, float x, float y) {}
    protected void onMove(TouchEvent e, float x, float y) {}
    protected void onClick(TouchEvent e, float x, float y) {}
    protected void onRelease(TouchEvent e, float x, float y) {}
    protected void onClick() {}
    public float getWidth() { return 0; }
}
