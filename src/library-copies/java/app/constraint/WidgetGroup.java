/*
 * Keeps an ordered list of child widgets, moving a widget here from any earlier group, and passes
 * draw-position updates from the group down to each child in list order.
 */
package app.constraint;

import java.util.ArrayList;

import app.solver.SolverCache;

public class WidgetGroup extends Widget {
    public ArrayList<Widget> children = new ArrayList<>();

    /**
     * The old parent must itself be a WidgetGroup, as it is cast before the widget is removed from
     * it.
     */
    public void add(Widget widget) {
        this.children.add(widget);
        if (widget.getParent() != null) {
            ((WidgetGroup) widget.getParent()).removeChild(widget);
        }
        widget.setParent(this);
    }

    public ArrayList<Widget> getChildren() {
        return this.children;
    }

    /**
     * Walks the tree depth first, recursing only into nested groups.
     */
    public void updateChildrenHierarchy() {
        ArrayList<Widget> list = this.children;
        if (list != null) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                Widget w = this.children.get(i);
                if (w instanceof WidgetGroup) {
                    ((WidgetGroup) w).updateChildrenHierarchy();
                }
            }
        }
    }

    /**
     * The widget is reset even when it was not in the list.
     */
    public void removeChild(Widget widget) {
        this.children.remove(widget);
        widget.reset();
    }

    public void removeAllChildren() {
        this.children.clear();
    }

    @Override
    public void reset() {
        this.children.clear();
        super.reset();
    }

    @Override
    public void updateDrawPosition(SolverCache system) {
        super.updateDrawPosition(system);
        int count = this.children.size();
        for (int i = 0; i < count; i++) {
            this.children.get(i).updateDrawPosition(system);
        }
    }
}
