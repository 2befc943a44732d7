package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for a card info layout holding five text views. The two Integer values are set through
 * the abstract setters, which the concrete binding implements.
 */
public abstract class CardInfoBinding extends ViewDataBinding {
    /**
     * Null until its setter is called.
     */
    public Integer firstValue;
    public Integer secondValue;
    public final TextView subtitleView;
    public final TextView statusView;
    public final TextView titleView;
    public final TextView dateView;
    public final TextView actionView;

    public CardInfoBinding(Object bindingComponent, View root, int viewCount, TextView titleView, TextView subtitleView, TextView statusView, TextView dateView, TextView actionView) {
        super(bindingComponent, root, viewCount);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.statusView = statusView;
        this.dateView = dateView;
        this.actionView = actionView;
    }

    public abstract void setFirstValue(Integer firstValue);

    public abstract void setSecondValue(Integer secondValue);

    /** The step shown as the current one of the step header; kept as the first value. */
    public void setCurrentStep(int step) {
        setFirstValue(step);
    }

    /** The number of steps of the step header; kept as the second value. */
    public void setTotalSteps(int steps) {
        setSecondValue(steps);
    }
}
