/*
 * Models one attachment point of a layout widget and its link to an anchor on another widget.
 * connectTo stores the target and adds this anchor to the target's dependents set, and reset
 * undoes both, so the two sides stay in step. addToSolver later walks that set. Margins come in
 * two kinds: a connection margin with an optional fallback for a target whose widget has
 * visibility 8, and a separately set margin.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

public class ConstraintAnchor {
    /**
     * Anchors that target this one. It stays null until some anchor connects here and goes back to
     * null when the last of them resets.
     */
    public HashSet<ConstraintAnchor> dependents;
    public int connectionMargin;
    public int goneConnectionMargin;
    public final ConstraintWidget owner;
    public int margin;
    public boolean marginSet;
    public final AnchorType type;
    public ConstraintAnchor target;
    public SolverState solverState;

    public ConstraintAnchor(ConstraintWidget owner, AnchorType type) {
        dependents = null;
        connectionMargin = 0;
        // Integer.MIN_VALUE marks the gone margin as unset, and getResolvedMargin checks for it.
        goneConnectionMargin = Integer.MIN_VALUE;
        this.owner = owner;
        this.type = type;
    }

    public boolean connectTo(ConstraintAnchor target, int margin, int goneMargin, boolean forceConnection) {
        // A null target disconnects the anchor and clears every margin, which counts as success.
        if (target == null) {
            reset();
            return true;
        } else if (!forceConnection && !isValidConnection(target)) {
            return false;
        } else {
            this.target = target;

            if (this.target.dependents == null) {
                this.target.dependents = new HashSet<>();
            }

            HashSet<ConstraintAnchor> dependents = this.target.dependents;
            if (dependents != null) {
                dependents.add(this);
            }

            this.connectionMargin = margin;
            this.goneConnectionMargin = goneMargin;

            return true;
        }
    }

    /**
     * Does nothing when no anchor targets this one; otherwise each dependent's owning widget goes
     * to ConstraintAdder.addWidget with the same direction, list and visitor.
     */
    public void addToSolver(int layoutDirection, ArrayList<ChildVisitor> list, ChildVisitor visitor) {
        HashSet<ConstraintAnchor> dependents = this.dependents;
        if (dependents != null) {
            for (ConstraintAnchor dependent : dependents) {
                ConstraintAdder.addWidget(dependent.owner, layoutDirection, list, visitor);
            }
        }
    }

    public boolean connect(ConstraintAnchor target, int margin) {
        // A plain connection has no gone margin, and the type rules apply.
        return connectTo(target, margin, Integer.MIN_VALUE, false);
    }

    public HashSet<ConstraintAnchor> getDependents() {
        return dependents;
    }

    public int getMargin() {
        // Only a margin given through setMargin counts; otherwise the result is 0.
        if (marginSet) {
            return margin;
        }

        return 0;
    }

    /**
     * Example: connectionMargin 16 and goneConnectionMargin 4 give 4 when the target's owner has
     * visibility 8 and 16 otherwise. With the gone margin left at Integer.MIN_VALUE the result
     * stays 16. An owner that itself has visibility 8 gives 0.
     */
    public int getResolvedMargin() {
        if (owner.getVisibility() == 8) {
            return 0;
        }

        return (goneConnectionMargin != Integer.MIN_VALUE && target != null && target.owner.getVisibility() == 8) ? goneConnectionMargin : connectionMargin;
    }

    public ConstraintWidget getOwner() {
        return owner;
    }

    public SolverState getSolverState() {
        return solverState;
    }

    public ConstraintAnchor getTarget() {
        return target;
    }

    public final ConstraintAnchor getAnchorOnSide() {
        // Maps this anchor's side to the owner's anchor for that side; centre, baseline and NONE
        // types have none and give null.
        switch (type) {
            default:
                throw new AssertionError(type.name());
            case LEFT:
                return owner.anchorForLeft;
            case RIGHT:
                return owner.anchorForRight;
            case TOP:
                return owner.anchorForTop;
            case BOTTOM:
                return owner.anchorForBottom;
            case CENTER_Y:
            case CENTER_X:
            case CENTER:
            case BASELINE:
            case NONE:
                return null;
        }
    }

    public AnchorType getType() {
        return type;
    }

    /**
     * True as soon as one dependent's owner has its anchor on that dependent's side connected.
     */
    public boolean hasResolvedDependents() {
        HashSet<ConstraintAnchor> dependents = this.dependents;
        if (dependents == null) {
            return false;
        } else {
            for (ConstraintAnchor dependent : dependents) {
                if (dependent.getAnchorOnSide().isConnected()) {
                    return true;
                }
            }

            return false;
        }
    }

    public boolean hasDependents() {
        HashSet<ConstraintAnchor> dependents = this.dependents;
        if (dependents == null) {
            return false;
        }

        return dependents.size() > 0;
    }

    public boolean isConnected() {
        return target != null;
    }

    public boolean isMarginSet() {
        return marginSet;
    }

    /**
     * The same type always matches, except that BASELINE also needs baselines on both owners.
     * Otherwise LEFT pairs only with RIGHT and TOP only with BOTTOM, but a guideline target also
     * accepts CENTER_X or CENTER_Y and leaves the block to return true. So LEFT to a guideline's
     * CENTER_X is valid, while LEFT to an ordinary widget's CENTER_X is not.
     */
    public boolean isValidConnection(ConstraintAnchor toAnchor) {
        AnchorType toType;
        boolean tsCompatible;
        guidelineCheck:
        {
            if (toAnchor == null) {
                return false;
            }

            toType = toAnchor.getType();
            AnchorType type = this.type;
            if (toType == type) {
                return type != AnchorType.BASELINE || toAnchor.getOwner().hasBaseline() && getOwner().hasBaseline();
            }

            switch (type) {
                case LEFT:
                case RIGHT:
                    tsCompatible = toType == AnchorType.LEFT || toType == AnchorType.RIGHT;
                    if (toAnchor.getOwner() instanceof GuidelineWidget) {
                        if (!tsCompatible && toType != AnchorType.CENTER_X) {
                            return false;
                        }
                    } else {
                        return tsCompatible;
                    }
                    break guidelineCheck;
                case TOP:
                case BOTTOM:
                    tsCompatible = toType == AnchorType.TOP || toType == AnchorType.BOTTOM;
                    if (toAnchor.getOwner() instanceof GuidelineWidget) {
                        if (!tsCompatible && toType != AnchorType.CENTER_Y) {
                            return false;
                        }
                    } else {
                        return tsCompatible;
                    }
                    break guidelineCheck;
                case BASELINE:
                    // For other types, BASELINE links to anything except LEFT and RIGHT, and
                    // CENTER to anything except BASELINE and the two axis centres.
                    return toType != AnchorType.LEFT && toType != AnchorType.RIGHT;
                case CENTER:
                    return toType != AnchorType.BASELINE && toType != AnchorType.CENTER_X && toType != AnchorType.CENTER_Y;
                case CENTER_X:
                case CENTER_Y:
                case NONE:
                    return false;
                default:
                    throw new AssertionError(this.type.name());
            }
        }
        return true;
    }

    public void reset() {
        ConstraintAnchor oldTarget;
        // The anchor leaves its old target's set, and that set is dropped once empty so
        // hasDependents and addToSolver see null.
        if (target != null) {
            oldTarget = target;
            if (oldTarget.dependents != null) {
                oldTarget.dependents.remove(this);
                if (target.dependents.size() == 0) {
                    target.dependents = null;
                }
            }
        }

        dependents = null;
        target = null;
        connectionMargin = 0;
        goneConnectionMargin = Integer.MIN_VALUE;
        marginSet = false;
        margin = 0;
    }

    /**
     * Clears only the setMargin value; the connection and its margins stay.
     */
    public void resetMargin() {
        marginSet = false;
        margin = 0;
    }

    /**
     * Allocates the solver state on the first call and resets that same instance on later calls.
     */
    public void createSolverState(Solver solver) {
        if (solverState == null) {
            solverState = new SolverState(SolverState.SolverRestriction.UNRESTRICTED, null);
        } else {
            solverState.reset();
        }
    }

    public void setMargin(int margin) {
        this.margin = margin;
        marginSet = true;
    }

    public void setGoneMargin(int goneMargin) {
        // Ignored while unconnected, and connectTo and reset both overwrite it, so call it after
        // connecting.
        if (isConnected()) {
            goneConnectionMargin = goneMargin;
        }
    }

    @Override
    public String toString() {
        return owner.getDebugName() + ":" + type.toString();
    }

    public enum AnchorType {
        NONE,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        BASELINE,
        CENTER,
        CENTER_X,
        CENTER_Y
    }
}
