/*
 * Makes a child view follow an AppBarLayout inside a CoordinatorLayout. The child is made
 * dependent on any AppBarLayout sibling, and each time that bar moves, the child is pushed down by
 * the distance the bar's top has gone above the parent. Each dependency check also logs the
 * parent, the child and the candidate.
 */
package core.app.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import core.app.crash.log.AKLog;

public class AKBottomBarBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * CoordinatorLayout builds behaviors named in layout XML through this two-argument
     * constructor.
     */
    public AKBottomBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
    	AKLog.e("dependency="+dependency);
    	AKLog.e("parent="+parent);
    	AKLog.e("child="+child);
    	
    	
       // Only AppBarLayout siblings trigger onDependentViewChanged.
       return dependency instanceof AppBarLayout;
    }
    
    // Shift the child by as much as the app bar has moved off the top.
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Example: app bar top at -120 gives a child translation of 120. Returning true tells the
        // parent the child changed.
        float translationY = Math.abs(dependency.getTop());
        
    	AKLog.e("translationY="+translationY);
        child.setTranslationY(translationY);
        return true;
    }
}
