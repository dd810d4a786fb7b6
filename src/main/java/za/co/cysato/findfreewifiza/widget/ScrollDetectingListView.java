/*
 * Extends ListView so that, after setListener, each scroll event asks the given navigation
 * listener to show or hide navigation. onScroll compares the current vertical scroll offset with
 * the offset from the previous event and acts only when it moved more than BUFFER either way.
 * Scroll-state changes separately record whether the first visible position rose or fell.
 */
package za.co.cysato.findfreewifiza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;

import za.co.cysato.findfreewifiza.listener.NavigationManipulationInterface;

public class ScrollDetectingListView extends ListView {
    private int mLastFirstVisibleItem;
    private boolean mIsScrollingUp;

    private static final int BUFFER = 10;

    public ScrollDetectingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(final NavigationManipulationInterface listener) {
        this.setOnScrollListener(new OnScrollListener() {

            // Held per listener, so each setListener call restarts the comparison from 0.
            private int mInitialScroll = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Show or hide the navigation once the offset moves past the buffer around the last offset
                int scrolledOffset = computeVerticalScrollOffset();
                int neg = mInitialScroll - BUFFER;
                int pos = mInitialScroll + BUFFER;

                if (visibleItemCount == 0){
                    listener.showNavigation(true);
                }

                Log.d("scrollview", "["+scrolledOffset + "] neg : " + neg + ", pos : " + pos);

               // Skipped while the previous offset is 10 or less; e.g. previous 15 gives the band
               // 5..25, so 3 shows navigation and 30 hides it.
               if ((pos > 0) && (neg > 0)){
                   if (scrolledOffset < neg){
                       listener.showNavigation(true);
                   }else if (scrolledOffset > pos){
                       listener.showNavigation(false);
                   }
               }
                // Comparing to the last event rather than a fixed origin means scrolling by at
                // most 10 units per event never toggles navigation.
                mInitialScroll = scrolledOffset;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view.getId() == getId()) {
                    final int currentFirstVisibleItem = getFirstVisiblePosition();

                    // Equal positions leave the recorded direction as it was.
                    if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                        mIsScrollingUp = false;
                    } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                        mIsScrollingUp = true;
                    }

                    mLastFirstVisibleItem = currentFirstVisibleItem;
                }
            }
        });
    }
}
