/*
 * Pins the edges of a widget that fills its parent straight into the solver with equalities and
 * records them as its final position, handling each axis on its own.
 */
package app.constraint;

import app.solver.Solver;

public class MatchParentResolver {
    static boolean[] flags = new boolean[3];

    /**
     * Both resolutions start at -1 and become 2 only on an axis that is pinned, which needs the
     * container not to be WRAP_CONTENT and the widget to be MATCH_PARENT on that axis.
     */
    static void resolveMatchParent(LayoutContainer container, Solver system, Widget widget) {
        widget.horizontalResolution = -1;
        widget.verticalResolution = -1;
        if (container.behaviours[0] != Widget.SizeBehaviour.WRAP_CONTENT && widget.behaviours[0] == Widget.SizeBehaviour.MATCH_PARENT) {
            // Edges are measured from the container's origin: margins 8 and 10 in a container 200
            // wide give left 8 and right 190.
            int left = widget.leftAnchor.margin;
            int right = container.getWidth() - widget.rightAnchor.margin;
            Anchor leftAnchor = widget.leftAnchor;
            leftAnchor.solverVariable = system.createVariable(leftAnchor);
            Anchor rightAnchor = widget.rightAnchor;
            rightAnchor.solverVariable = system.createVariable(rightAnchor);
            system.addEquality(widget.leftAnchor.solverVariable, left);
            system.addEquality(widget.rightAnchor.solverVariable, right);
            widget.horizontalResolution = 2;
            widget.setFinalHorizontal(left, right);
        }
        if (container.behaviours[1] != Widget.SizeBehaviour.WRAP_CONTENT && widget.behaviours[1] == Widget.SizeBehaviour.MATCH_PARENT) {
            int top = widget.topAnchor.margin;
            int bottom = container.getHeight() - widget.bottomAnchor.margin;
            Anchor topAnchor = widget.topAnchor;
            topAnchor.solverVariable = system.createVariable(topAnchor);
            Anchor bottomAnchor = widget.bottomAnchor;
            bottomAnchor.solverVariable = system.createVariable(bottomAnchor);
            system.addEquality(widget.topAnchor.solverVariable, top);
            system.addEquality(widget.bottomAnchor.solverVariable, bottom);
            // a baseline or a gone widget also gets its baseline fixed
            if (widget.baselineDistance > 0 || widget.getVisibility() == 8) {
                Anchor baselineAnchor = widget.baselineAnchor;
                baselineAnchor.solverVariable = system.createVariable(baselineAnchor);
                // The baseline sits baselineDistance below the top edge, so top 8 and distance 12
                // give 20.
                system.addEquality(widget.baselineAnchor.solverVariable, widget.baselineDistance + top);
            }
            widget.verticalResolution = 2;
            widget.setFinalVertical(top, bottom);
        }
    }

    /**
     * True only when every bit of flag is set: flags 6 with flag 2 gives true, with flag 3 gives
     * false since 6 & 3 is 2; a flag of 0 is always true.
     */
    public static final boolean hasFlag(int flags2, int flag) {
        return (flags2 & flag) == flag;
    }
}
