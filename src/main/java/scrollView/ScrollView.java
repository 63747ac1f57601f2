package scrollView;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

// SKELETON: to be written
public class ScrollView extends Entity implements Scene.ITouchArea {
    public ScrollView(int height, int width) {}
    public void addPackSelectItem(ScrollViewItem item) {}
    public void setNearest(int n) {}
    public int getNearest() { return 0; }
    public void setOverride(int frames) {}
    public void update() {}
    public void updateNearest() {}
    public void clickNearest() {}
    public boolean contains(float x, float y) { return false; }
    public boolean onAreaTouched(TouchEvent e, float x, float y) { return false; }
}
