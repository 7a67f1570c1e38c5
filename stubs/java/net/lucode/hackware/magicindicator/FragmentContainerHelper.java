/* Stand-in for net.lucode.hackware.magicindicator.FragmentContainerHelper (hackware1993 MagicIndicator): moves a
 * MagicIndicator to a newly selected page, sliding its indicator there with the set duration and interpolator. */
package net.lucode.hackware.magicindicator;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class FragmentContainerHelper {
    private final MagicIndicator mMagicIndicator;
    private int mLastSelectedIndex;
    private int mDuration = 150;
    private Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    private ValueAnimator mScrollAnimator;

    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        mMagicIndicator = magicIndicator;
    }

    public void handlePageSelected(int selectedIndex) {
        if (selectedIndex == mLastSelectedIndex) return;
        if (mScrollAnimator != null) mScrollAnimator.cancel();
        mMagicIndicator.onPageSelected(selectedIndex);
        // The slide starts from the last target index, so interrupting a running slide jumps back
        // to it; the library's helper starts from the running animation's current value.
        mScrollAnimator = ValueAnimator.ofFloat(mLastSelectedIndex, selectedIndex);
        mScrollAnimator.setDuration(mDuration);
        mScrollAnimator.setInterpolator(mInterpolator);
        mScrollAnimator.addUpdateListener(a -> mMagicIndicator.onPageScrolled((float) a.getAnimatedValue()));
        mScrollAnimator.start();
        mLastSelectedIndex = selectedIndex;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }
}
