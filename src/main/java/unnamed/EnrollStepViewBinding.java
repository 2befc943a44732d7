/*
 * Binds a step indicator: two Integer inputs, set directly or through setVariable, become
 * backgrounds, texts and text colors for four step text views and three connector line views. Each
 * setter stores its value, ORs a bit into dirtyFlags under the object lock and requests a rebind.
 * executeBindings later snapshots and clears those bits, recomputes only the outputs the dirty
 * bits reach, and applies them. invalidateAll, run from the constructor, forces a full pass. Every
 * drawable and color comes from resources looked up on the target view's own context.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.samsung.android.samsungpay.gear.R;

public class EnrollStepViewBinding extends CardInfoBinding {
    /**
     * No included layouts, so mapBindings receives null for them.
     */
    public static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to slots of the array that mapBindings fills; the static block registers only
     * one id.
     */
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    // Bit 1: firstValue changed, bit 2: secondValue changed, bit 4: full rebind requested.
    public long dirtyFlags = -1L;
    /**
     * Connector lines between consecutive step views. Each background depends on the current step,
     * and for the line at the current step it also depends on secondValue.
     */
    public final View firstLine;
    public final View secondLine;
    public final View thirdLine;
    /**
     * Root of the bound layout, taken from slot 0; only its tag is touched.
     */
    public final LinearLayout rootLayout;

    static {
        // Registers the view with this id under slot 8, which the constructor passes to the
        // superclass as its first view argument.
        viewsWithIds.put(R.id.enroll_step_view_description, 8);
    }

    /**
     * Stores the value in secondValue, which only drives the sub-progress drawables on the three
     * lines, and marks dirty bit 2. A pass with only bit 2 set reapplies the line backgrounds and
     * leaves the four step views untouched. Property id 15 is the id setVariable maps to this
     * setter.
     */
    @Override
    public void setFirstValue(Integer num) {
        this.secondValue = num;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    /**
     * Stores the value in firstValue, the current step, and marks dirty bit 1. Bit 1 falls in both
     * the 7 and 5 masks of executeBindings, so the next pass recomputes the lines and all four
     * step views.
     */
    @Override
    public void setSecondValue(Integer num) {
        this.firstValue = num;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    /**
     * Turns the current step (firstValue) and the line sub-progress (secondValue) into view state.
     * Each line k is complete above step k and start below it. At step k, line k shows the start,
     * 1, 2 or 3 drawable for secondValue 0 to 3, and the complete drawable for any other value.
     * Example: step 2 with secondValue 1 gives a checked subtitle view, current date view, future
     * status and action views, and lines complete, line_1 and start.
     */
    @Override
    public void executeBindings() {
        long flags;
        // Takes and clears the dirty bits in one locked step. A setter that runs during this pass
        // marks fresh bits and requests another rebind, so its change is not lost.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Integer first = this.firstValue;
        Integer second = this.secondValue;
        int isSecondStepThree = 0;
        int firstStep;
        int isStepThree;
        int isPastStepTwo;
        int isStepTwo;
        int isPastStepThree;
        Drawable subtitleBackground;
        int statusColor;
        String dateText;
        int dateColor;
        String statusText;
        int isBeforeStepTwo;
        int isPastStepOne;
        int isBeforeStepThree;
        String subtitleText;
        int actionColor;
        Drawable actionBackground;
        // Masks 7 and 5 test the real dirty bits: 7 means anything changed, and 5 means the step
        // changed or a full rebind was requested. Bits 8 and above are never dirty bits. The pass
        // sets them only in its local copy to record which branch each test took, so later blocks
        // fetch only the drawables that branch needs.
        if ((flags & 7L) != 0L) {
            // safeUnbox reads a null step as 0, which behaves like a step before 1.
            firstStep = ViewDataBinding.safeUnbox(first);
            long stepDirty = flags & 5L;
            if (stepDirty != 0L) {
                int isStepOne;
                if (firstStep == 1) {
                    isStepOne = 1;
                } else {
                    isStepOne = 0;
                }
                int isStepFour;
                if (firstStep == 4) {
                    isStepFour = 1;
                } else {
                    isStepFour = 0;
                }
                if (firstStep == 3) {
                    isStepThree = 1;
                } else {
                    isStepThree = 0;
                }
                if (firstStep > 2) {
                    isPastStepTwo = 1;
                } else {
                    isPastStepTwo = 0;
                }
                if (firstStep == 2) {
                    isStepTwo = 1;
                } else {
                    isStepTwo = 0;
                }
                if (firstStep > 3) {
                    isPastStepThree = 1;
                } else {
                    isPastStepThree = 0;
                }
                if (stepDirty != 0L) {
                    flags |= isStepOne != 0 ? 256L : 128L;
                }
                if ((flags & 5L) != 0L) {
                    long chosen;
                    long paired;
                    if (isStepFour != 0) {
                        chosen = flags | 0x1000000000L;
                        paired = 274877906944L;
                    } else {
                        chosen = flags | 0x800000000L;
                        paired = 137438953472L;
                    }
                    flags = chosen | paired;
                }
                if ((flags & 5L) != 0L) {
                    long chosen;
                    long paired;
                    if (isStepThree != 0) {
                        chosen = flags | 0x400000L;
                        paired = 288230376151711744L;
                    } else {
                        chosen = flags | 0x200000L;
                        paired = 144115188075855872L;
                    }
                    flags = chosen | paired;
                }
                if ((flags & 5L) != 0L) {
                    flags |= isPastStepTwo != 0 ? 268435456L : 134217728L;
                }
                if ((flags & 0x80000000L) != 0L) {
                    if (isPastStepTwo != 0) {
                        flags |= 0x100000000000L;
                    } else {
                        flags |= 0x80000000000L;
                    }
                }
                if ((flags & 8L) != 0L) {
                    flags |= isPastStepTwo != 0 ? 72057594037927936L : 36028797018963968L;
                }
                if ((flags & 5L) != 0L) {
                    long chosen;
                    long paired;
                    if (isStepTwo != 0) {
                        chosen = flags | 0x10L;
                        paired = 4096L;
                    } else {
                        chosen = flags | 8L;
                        paired = 2048L;
                    }
                    flags = chosen | paired;
                }
                if ((flags & 0x200000L) != 0L) {
                    flags |= isPastStepThree != 0 ? 17179869184L : 8589934592L;
                }
                if ((flags & 5L) != 0L) {
                    flags |= isPastStepThree != 0 ? 1099511627776L : 549755813888L;
                }
                if ((flags & 0x2000L) != 0L) {
                    if (isPastStepThree != 0) {
                        flags |= 0x400000000000L;
                    } else {
                        flags |= 0x200000000000L;
                    }
                }
                // The subtitle view uses the current drawable at step 1 and the checked drawable
                // at every other step, including 0 and below.
                subtitleBackground = isStepOne != 0
                        ? AppCompatResources.getDrawable(subtitleView.getContext(), R.drawable.sequence_circle_current)
                        : AppCompatResources.getDrawable(subtitleView.getContext(), R.drawable.sequence_circle_checked);
                // The action view is current at step 4 and future at every other step. It never
                // gets the checked drawable, and this method never sets its text.
                if (isStepFour != 0) {
                    actionBackground = AppCompatResources.getDrawable(actionView.getContext(), R.drawable.sequence_circle_current);
                } else {
                    actionBackground = AppCompatResources.getDrawable(actionView.getContext(), R.drawable.sequence_circle_future);
                }
                TextView actionTarget;
                int actionColorRes;
                if (isStepFour != 0) {
                    actionTarget = actionView;
                    actionColorRes = R.color.color_fafafa_252525;
                } else {
                    actionTarget = actionView;
                    actionColorRes = R.color.color_e3e3e3_3f3f3f;
                }
                // The date, status and action views each get the fafafa color resource only at
                // their own step (2, 3 or 4) and the e3e3e3 resource otherwise.
                actionColor = ViewDataBinding.getColorFromResource(actionTarget, actionColorRes);
                statusColor = ViewDataBinding.getColorFromResource(statusView,
                        isStepThree != 0 ? R.color.color_fafafa_252525 : R.color.color_e3e3e3_3f3f3f);
                // The date and status texts show the number2 and number3 strings until the step
                // passes them (above 2, above 3), then switch to the emptystring resource. The
                // subtitle text follows the same rule above step 1.
                dateText = dateView.getResources().getString(isPastStepTwo != 0 ? R.string.emptystring : R.string.number2);
                dateColor = isStepTwo != 0 ? ViewDataBinding.getColorFromResource(dateView, R.color.color_fafafa_252525)
                        : ViewDataBinding.getColorFromResource(dateView, R.color.color_e3e3e3_3f3f3f);
                statusText = statusView.getResources().getString(isPastStepThree != 0 ? R.string.emptystring : R.string.number3);
            } else {
                // Reached when only bit 2 is dirty. These values stay empty and are never applied,
                // because the final step-view block requires mask 5.
                dateColor = 0;
                actionColor = 0;
                statusColor = 0;
                isStepThree = 0;
                isPastStepTwo = 0;
                isStepTwo = 0;
                isPastStepThree = 0;
                statusText = null;
                subtitleBackground = null;
                actionBackground = null;
                dateText = null;
            }
            // These three comparisons choose each line's mode. They run whenever anything is
            // dirty, because line backgrounds also depend on secondValue.
            if (firstStep < 2) {
                isBeforeStepTwo = 1;
            } else {
                isBeforeStepTwo = 0;
            }
            if (firstStep > 1) {
                isPastStepOne = 1;
            } else {
                isPastStepOne = 0;
            }
            if (firstStep < 3) {
                isBeforeStepThree = 1;
            } else {
                isBeforeStepThree = 0;
            }
            // Bit 0x80000000 marks step 2 or above, bit 0x20000000 marks step 1 or below (where
            // the first line reads secondValue), and bit 0x2000 marks step 3 or above.
            if ((flags & 7L) != 0L) {
                if (isBeforeStepTwo != 0) {
                    flags |= 0x100000000L;
                } else {
                    flags |= 0x80000000L;
                }
            }
            if ((flags & 5L) != 0L) {
                flags |= isPastStepOne != 0 ? 64L : 32L;
            }
            if ((flags & 7L) != 0L) {
                if (isPastStepOne != 0) {
                    flags |= 0x40000000L;
                } else {
                    flags |= 0x20000000L;
                }
            }
            if ((flags & 7L) != 0L) {
                if (isBeforeStepThree != 0) {
                    flags |= 0x4000L;
                } else {
                    flags |= 0x2000L;
                }
            }
            // Null when mask 5 is clear, which is the same case in which the text is not applied.
            subtitleText = (flags & 5L) != 0L
                    ? isPastStepOne != 0 ? subtitleView.getResources().getString(R.string.emptystring)
                    : subtitleView.getResources().getString(R.string.number1) : null;
        } else {
            // Nothing dirty. No routing bit is set, so every later block takes its null branch and
            // nothing is applied.
            firstStep = 0;
            dateColor = 0;
            actionColor = 0;
            statusColor = 0;
            isBeforeStepTwo = 0;
            isPastStepOne = 0;
            isStepThree = 0;
            isPastStepTwo = 0;
            isStepTwo = 0;
            isPastStepThree = 0;
            isBeforeStepThree = 0;
            statusText = null;
            subtitleText = null;
            subtitleBackground = null;
            actionBackground = null;
            dateText = null;
        }
        // secondValue is unboxed only when a line needs its sub-progress, here the first line at
        // step 1 or below. Zero sets bit 0x1000000000000, which leads to the start drawable. Any
        // other value sets 0x800000000000, which hands the line to the ==1 test.
        long startDirty = flags & 0x20000000L;
        int isSecondStepZero;
        int secondStep;
        if (startDirty != 0L) {
            secondStep = ViewDataBinding.safeUnbox(second);
            if (secondStep == 0) {
                isSecondStepZero = 1;
            } else {
                isSecondStepZero = 0;
            }
            if (startDirty != 0L) {
                if (isSecondStepZero != 0) {
                    flags |= 0x1000000000000L;
                } else {
                    flags |= 0x800000000000L;
                }
            }
            if ((flags & 0x80000000000L) != 0L) {
                if (isSecondStepZero != 0) {
                    flags |= 0x10000000000000L;
                } else {
                    flags |= 0x8000000000000L;
                }
            }
            if ((flags & 0x200000000000L) != 0L) {
                if (isSecondStepZero != 0) {
                    flags |= 0x40000000000000L;
                } else {
                    flags |= 0x20000000000000L;
                }
            }
        } else {
            secondStep = 0;
            isSecondStepZero = 0;
        }
        Drawable dateBackground;
        // Bits 8 (a step other than 2) and 0x80000000 are set only by the steps above, so the
        // step>2 test is redone here. It gives the date view the checked drawable above step 2 and
        // future below, and routes the second line.
        if ((flags & 0x80000008L) != 0L) {
            if (firstStep > 2) {
                isPastStepTwo = 1;
            } else {
                isPastStepTwo = 0;
            }
            if ((flags & 5L) != 0L) {
                flags |= isPastStepTwo != 0 ? 268435456L : 134217728L;
            }
            if ((flags & 0x80000000L) != 0L) {
                if (isPastStepTwo != 0) {
                    flags |= 0x100000000000L;
                } else {
                    flags |= 0x80000000000L;
                }
            }
            if ((flags & 8L) != 0L) {
                flags |= isPastStepTwo != 0 ? 72057594037927936L : 36028797018963968L;
            }
            if ((flags & 8L) != 0L) {
                dateBackground = isPastStepTwo != 0
                        ? AppCompatResources.getDrawable(dateView.getContext(), R.drawable.sequence_circle_checked)
                        : AppCompatResources.getDrawable(dateView.getContext(), R.drawable.sequence_circle_future);
            } else {
                dateBackground = null;
            }
        } else {
            dateBackground = null;
        }
        Drawable statusBackground;
        // Does the same for the status view: bit 0x200000 (a step other than 3) gives checked
        // above 3 and future below. Under bit 0x2000, exactly step 3 sets 0x200000000000 so the
        // third line reads secondValue.
        if ((flags & 0x202000L) != 0L) {
            if (firstStep > 3) {
                isPastStepThree = 1;
            } else {
                isPastStepThree = 0;
            }
            if ((flags & 0x200000L) != 0L) {
                flags |= isPastStepThree != 0 ? 17179869184L : 8589934592L;
            }
            if ((flags & 5L) != 0L) {
                flags |= isPastStepThree != 0 ? 1099511627776L : 549755813888L;
            }
            if ((flags & 0x2000L) != 0L) {
                if (isPastStepThree != 0) {
                    flags |= 0x400000000000L;
                } else {
                    flags |= 0x200000000000L;
                }
            }
            if ((flags & 0x200000L) != 0L) {
                statusBackground = AppCompatResources.getDrawable(statusView.getContext(),
                        isPastStepThree != 0 ? R.drawable.sequence_circle_checked : R.drawable.sequence_circle_future);
            } else {
                statusBackground = null;
            }
        } else {
            statusBackground = null;
        }
        // Current-drawable overrides: the date view at step 2 and the status view at step 3. When
        // mask 5 is clear, both are nulled and not applied.
        if ((flags & 5L) != 0L) {
            if (isStepTwo != 0) {
                dateBackground = AppCompatResources.getDrawable(dateView.getContext(), R.drawable.sequence_circle_current);
            }
            if (isStepThree != 0) {
                statusBackground = AppCompatResources.getDrawable(statusView.getContext(), R.drawable.sequence_circle_current);
            }
        } else {
            statusBackground = null;
            dateBackground = null;
        }
        // Zero test of secondValue for the second line at step 2 (bit 0x80000000000) and the third
        // line at step 3 (bit 0x200000000000). Zero leads to the start drawable; otherwise the
        // next bit passes the line on to the ==1 test.
        if ((flags & 0x280000000000L) != 0L) {
            secondStep = ViewDataBinding.safeUnbox(second);
            if (secondStep == 0) {
                isSecondStepZero = 1;
            } else {
                isSecondStepZero = 0;
            }
            if ((flags & 0x20000000L) != 0L) {
                if (isSecondStepZero != 0) {
                    flags |= 0x1000000000000L;
                } else {
                    flags |= 0x800000000000L;
                }
            }
            if ((flags & 0x80000000000L) != 0L) {
                if (isSecondStepZero != 0) {
                    flags |= 0x10000000000000L;
                } else {
                    flags |= 0x8000000000000L;
                }
            }
            if ((flags & 0x200000000000L) != 0L) {
                if (isSecondStepZero != 0) {
                    flags |= 0x40000000000000L;
                } else {
                    flags |= 0x20000000000000L;
                }
            }
        }
        int isSecondStepOne;
        // A value of 1 picks line_1 for whichever line is routed here. Otherwise the line's next
        // bit passes it on to the ==2 test.
        if ((flags & 0x28800000000000L) != 0L) {
            secondStep = ViewDataBinding.safeUnbox(second);
            if (secondStep == 1) {
                isSecondStepOne = 1;
            } else {
                isSecondStepOne = 0;
            }
            if ((flags & 0x8000000000000L) != 0L) {
                flags |= isSecondStepOne != 0 ? 65536L : 32768L;
            }
            if ((flags & 0x20000000000000L) != 0L) {
                if (isSecondStepOne != 0) {
                    flags |= 0x1000000L;
                } else {
                    flags |= 0x800000L;
                }
            }
            if ((flags & 0x800000000000L) != 0L) {
                flags |= isSecondStepOne != 0 ? 1152921504606846976L : 576460752303423488L;
            }
        } else {
            isSecondStepOne = 0;
        }
        int isSecondStepTwo;
        // A value of 2 picks line_2. Otherwise the line is passed on to the ==3 test.
        if ((flags & 0x800000000808000L) != 0L) {
            secondStep = ViewDataBinding.safeUnbox(second);
            if (secondStep == 2) {
                isSecondStepTwo = 1;
            } else {
                isSecondStepTwo = 0;
            }
            if ((flags & 0x800000L) != 0L) {
                flags |= isSecondStepTwo != 0 ? 1024L : 512L;
            }
            if ((flags & 0x8000L) != 0L) {
                flags |= isSecondStepTwo != 0 ? 1048576L : 524288L;
            }
            if ((flags & 0x800000000000000L) != 0L) {
                flags |= isSecondStepTwo != 0 ? 4398046511104L : 2199023255552L;
            }
        } else {
            isSecondStepTwo = 0;
        }
        Drawable secondLineDrawable;
        Drawable firstLineStepThree;
        Drawable thirdLineDrawable;
        // A value of 3 picks line_3, and every remaining value, such as 4 or -1, gets
        // line_complete. isSecondStepThree starts at 0 and is raised only here.
        if ((flags & 0x20000080200L) != 0L) {
            if (secondStep == 3) {
                isSecondStepThree = 1;
            }
            if ((flags & 0x80000L) != 0L) {
                flags |= isSecondStepThree != 0 ? 262144L : 131072L;
            }
            if ((flags & 0x200L) != 0L) {
                flags |= isSecondStepThree != 0 ? 67108864L : 33554432L;
            }
            if ((flags & 0x20000000000L) != 0L) {
                flags |= isSecondStepThree != 0 ? 1125899906842624L : 562949953421312L;
            }
            if ((flags & 0x80000L) != 0L) {
                secondLineDrawable = AppCompatResources.getDrawable(secondLine.getContext(),
                        isSecondStepThree != 0 ? R.drawable.solaris_progress_line_3 : R.drawable.solaris_progress_line_complete);
            } else {
                secondLineDrawable = null;
            }
            if ((flags & 0x200L) != 0L) {
                if (isSecondStepThree != 0) {
                    thirdLineDrawable = AppCompatResources.getDrawable(thirdLine.getContext(), R.drawable.solaris_progress_line_3);
                } else {
                    thirdLineDrawable = AppCompatResources.getDrawable(thirdLine.getContext(), R.drawable.solaris_progress_line_complete);
                }
            } else {
                thirdLineDrawable = null;
            }
            if ((flags & 0x20000000000L) != 0L) {
                if (isSecondStepThree != 0) {
                    firstLineStepThree = AppCompatResources.getDrawable(firstLine.getContext(), R.drawable.solaris_progress_line_3);
                } else {
                    firstLineStepThree = AppCompatResources.getDrawable(firstLine.getContext(), R.drawable.solaris_progress_line_complete);
                }
            } else {
                firstLineStepThree = null;
            }
        } else {
            firstLineStepThree = null;
            thirdLineDrawable = null;
            secondLineDrawable = null;
        }
        // From here through the start blocks, each line resolves in the order 3 or complete, then
        // 2, then 1, then 0. A block whose bit is clear resets the line to null, and a block whose
        // bit is set may fill it. Example: the first line at step 1 with secondValue 2 ends as
        // line_2.
        if ((flags & 0x800000L) != 0L) {
            if (isSecondStepTwo != 0) {
                thirdLineDrawable = AppCompatResources.getDrawable(thirdLine.getContext(), R.drawable.solaris_progress_line_2);
            }
        } else {
            thirdLineDrawable = null;
        }
        if ((flags & 0x8000L) != 0L) {
            if (isSecondStepTwo != 0) {
                secondLineDrawable = AppCompatResources.getDrawable(secondLine.getContext(), R.drawable.solaris_progress_line_2);
            }
        } else {
            secondLineDrawable = null;
        }
        Drawable firstLineDrawable = (flags & 0x800000000000000L) != 0L
                ? isSecondStepTwo != 0 ? AppCompatResources.getDrawable(firstLine.getContext(), R.drawable.solaris_progress_line_2)
                : firstLineStepThree : null;
        if ((flags & 0x8000000000000L) != 0L) {
            if (isSecondStepOne != 0) {
                secondLineDrawable = AppCompatResources.getDrawable(secondLine.getContext(), R.drawable.solaris_progress_line_1);
            }
        } else {
            secondLineDrawable = null;
        }
        if ((flags & 0x20000000000000L) != 0L) {
            if (isSecondStepOne != 0) {
                thirdLineDrawable = AppCompatResources.getDrawable(thirdLine.getContext(), R.drawable.solaris_progress_line_1);
            }
        } else {
            thirdLineDrawable = null;
        }
        if ((flags & 0x800000000000L) != 0L) {
            if (isSecondStepOne != 0) {
                firstLineDrawable = AppCompatResources.getDrawable(firstLine.getContext(), R.drawable.solaris_progress_line_1);
            }
        } else {
            firstLineDrawable = null;
        }
        if ((flags & 0x20000000L) != 0L) {
            if (isSecondStepZero != 0) {
                firstLineDrawable = AppCompatResources.getDrawable(firstLine.getContext(), R.drawable.solaris_progress_line_start);
            }
        } else {
            firstLineDrawable = null;
        }
        if ((flags & 0x80000000000L) != 0L) {
            if (isSecondStepZero != 0) {
                secondLineDrawable = AppCompatResources.getDrawable(secondLine.getContext(), R.drawable.solaris_progress_line_start);
            }
        } else {
            secondLineDrawable = null;
        }
        if ((flags & 0x200000000000L) != 0L) {
            if (isSecondStepZero != 0) {
                thirdLineDrawable = AppCompatResources.getDrawable(thirdLine.getContext(), R.drawable.solaris_progress_line_start);
            }
        } else {
            thirdLineDrawable = null;
        }
        // Lines are applied whenever any dirty bit was set. Above step 1, the first line is
        // complete, overriding any sub-progress result.
        long lineDirty = flags & 7L;
        if (lineDirty != 0L) {
            if (isPastStepOne != 0) {
                firstLineDrawable = AppCompatResources.getDrawable(firstLine.getContext(), R.drawable.solaris_progress_line_complete);
            }
        } else {
            firstLineDrawable = null;
        }
        // The second line is complete above step 2. At exactly step 2 it keeps its sub-progress
        // drawable.
        if ((flags & 0x80000000L) != 0L) {
            if (isPastStepTwo != 0) {
                secondLineDrawable = AppCompatResources.getDrawable(secondLine.getContext(), R.drawable.solaris_progress_line_complete);
            }
        } else {
            secondLineDrawable = null;
        }
        // The third line is complete above step 3 and keeps its sub-progress drawable at step 3.
        // Below step 3 it is null here and replaced by start next.
        Drawable thirdLineResolved = (flags & 0x2000L) != 0L
                ? isPastStepThree != 0 ? AppCompatResources.getDrawable(thirdLine.getContext(), R.drawable.solaris_progress_line_complete)
                : thirdLineDrawable : null;
        Drawable thirdLineBackground;
        Drawable secondLineBackground;
        // Below step 2 the second line shows start, and below step 3 the third line shows start,
        // overriding any other result.
        if (lineDirty != 0L) {
            thirdLineBackground = isBeforeStepThree != 0
                    ? AppCompatResources.getDrawable(thirdLine.getContext(), R.drawable.solaris_progress_line_start) : thirdLineResolved;
            secondLineBackground = isBeforeStepTwo != 0
                    ? AppCompatResources.getDrawable(secondLine.getContext(), R.drawable.solaris_progress_line_start) : secondLineDrawable;
        } else {
            secondLineBackground = null;
            thirdLineBackground = null;
        }
        // Applied for any dirty bit, so a change to secondValue alone redraws the three lines.
        if (lineDirty != 0L) {
            ViewBindingAdapter.setBackground(firstLine, firstLineDrawable);
            ViewBindingAdapter.setBackground(secondLine, secondLineBackground);
            ViewBindingAdapter.setBackground(thirdLine, thirdLineBackground);
        }
        // Step views are updated only for bits 1 or 4. The subtitle view's text color is never set
        // in this method.
        if ((flags & 5L) != 0L) {
            ViewBindingAdapter.setBackground(subtitleView, subtitleBackground);
            TextViewBindingAdapter.setText(subtitleView, subtitleText);
            ViewBindingAdapter.setBackground(dateView, dateBackground);
            TextViewBindingAdapter.setText(dateView, dateText);
            dateView.setTextColor(dateColor);
            ViewBindingAdapter.setBackground(statusView, statusBackground);
            TextViewBindingAdapter.setText(statusView, statusText);
            statusView.setTextColor(statusColor);
            ViewBindingAdapter.setBackground(actionView, actionBackground);
            actionView.setTextColor(actionColor);
        }
    }

    /**
     * Reports pending work while any bit, including the initial -1, is set; executeBindings clears
     * them all.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    /**
     * Replaces the bits with 4 instead of OR-ing. Bit 4 lies in both masks 7 and 5, so the next
     * pass recomputes and applies every view.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * Collects the layout's nine views into slots 0 to 8 and hands them to the array constructor.
     */
    public EnrollStepViewBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 9, includes, viewsWithIds));
    }

    /**
     * Slot 0 is the root and slots 2, 4 and 6 are the lines; slots 8, 1, 3, 5 and 7 go to the
     * superclass as text views. Clearing each tag drops the binding markers that mapBindings used
     * to find the views. invalidateAll comes last so the first pass binds everything.
     */
    public EnrollStepViewBinding(DataBindingComponent component, View view, Object[] objArr) {
        super(component, view, 0, (TextView) objArr[8], (TextView) objArr[1], (TextView) objArr[3], (TextView) objArr[5], (TextView) objArr[7]);
        this.rootLayout = (LinearLayout) objArr[0];
        this.rootLayout.setTag(null);
        this.firstLine = (View) objArr[2];
        this.firstLine.setTag(null);
        this.secondLine = (View) objArr[4];
        this.secondLine.setTag(null);
        this.thirdLine = (View) objArr[6];
        this.thirdLine.setTag(null);
        this.subtitleView.setTag(null);
        this.dateView.setTag(null);
        this.statusView.setTag(null);
        this.actionView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    // Sets a layout variable by its id, the same id its setter notifies.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // A null value is passed on and later read as 0 by safeUnbox, and a non-Integer value
        // throws ClassCastException. Unknown ids return false, signalling that the variable does
        // not belong to this layout.
        if (variableId == 15) {
            setFirstValue((Integer) variable);
            return true;
        }
        if (variableId == 19) {
            setSecondValue((Integer) variable);
            return true;
        }
        return false;
    }

    // No observable field is bound, so a field change never needs a rebind.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
