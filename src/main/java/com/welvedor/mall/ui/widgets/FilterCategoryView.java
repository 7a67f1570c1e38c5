/*
 * A filter bar with three sort headers (sale state, browse count, price) and a filter button. Each
 * header click advances that header's ArrowState through clickChangeState, draws the matching
 * arrow with changeArrow, sets its label and reports the new state to the optional
 * IFilterViewClick listener. The three states are independent fields, so changing one sort leaves
 * the others as they are. Only resetView returns them all to IDLE, and it does not notify the
 * listener.
 */
package com.welvedor.mall.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.ui.adapter.FilterTypeListAdapter;

import java.util.Arrays;

public class FilterCategoryView extends FrameLayout implements View.OnClickListener {

    /**
     * The two sale-state labels loaded into stateAdapter's items in initView.
     */
    private String[] stateSell = new String[]{"未售", "已售"};
    /**
     * One state per header. All start IDLE and only resetView sets them back to IDLE.
     */
    ArrowState browserState = ArrowState.IDLE;
    ArrowState priceState = ArrowState.IDLE;
    ArrowState sellState = ArrowState.IDLE;
    RelativeLayout rl_filter_state;
    ImageView iv_filter_state_arrow_down, iv_filter_browser_arrow, iv_filter_price_arrow;
    TextView tv_filter_state, tv_filter_browser_num, tv_filter_price;
    private DropDownMenu dropDownMenu;
    private View dropListView, dropListItem;
    private FilterTypeListAdapter stateAdapter;
    private Context context;
    /**
     * Optional listener. onClick checks it for null before each call, so clicks still update the
     * bar with none set.
     */
    IFilterViewClick iFilterViewClick;

    public void setiFilterViewClick(IFilterViewClick iFilterViewClick) {
        this.iFilterViewClick = iFilterViewClick;
    }

    /**
     * The three sort callbacks receive the state after the click has changed it. filterClick
     * carries no state.
     */
    public interface IFilterViewClick {
        void browseClick(ArrowState mState);

        void priceClick(ArrowState mState);

        void stateClick(ArrowState mState);

        void filterClick();
    }

    public FilterCategoryView(Context context) {
        super(context);
        initView(context);
    }

    public FilterCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the bar into this FrameLayout and looks up its views. It must run in every
     * constructor because resetView, called at its end, uses the views and the context saved on
     * the first line.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.include_category_select_type, this);
        rl_filter_state = (RelativeLayout) findViewById(R.id.rl_filter_state);
        RelativeLayout rl_filter_browser = (RelativeLayout) findViewById(R.id.rl_filter_browser);
        RelativeLayout rl_filter_price = (RelativeLayout) findViewById(R.id.rl_filter_price);
        LinearLayout ll_filter_newpager = (LinearLayout) findViewById(R.id.ll_filter_new_pager);

        tv_filter_state = (TextView) findViewById(R.id.tv_filter_state);
        tv_filter_browser_num = (TextView) findViewById(R.id.tv_filter_browser_num);
        tv_filter_price = (TextView) findViewById(R.id.tv_filter_browser_price);

        iv_filter_state_arrow_down = (ImageView) findViewById(R.id.iv_filter_state_arrow_down);
        iv_filter_browser_arrow = (ImageView) findViewById(R.id.iv_filter_browser_arrow);
        iv_filter_price_arrow = (ImageView) findViewById(R.id.iv_filter_price_arrow);

        stateAdapter = new FilterTypeListAdapter(context);
        stateAdapter.setItems(Arrays.asList(stateSell));
        dropListItem = LayoutInflater.from(context).inflate(R.layout.item_select_type_list, null, false);
        dropListView = LayoutInflater.from(context).inflate(R.layout.pup_selectlist, null, false);


        rl_filter_state.setOnClickListener(this);
        rl_filter_browser.setOnClickListener(this);
        rl_filter_price.setOnClickListener(this);
        ll_filter_newpager.setOnClickListener(this);
        resetView();
    }

    /**
     * getCode gives 1 for ARROW_UP, 2 for ARROW_DOWN and null for IDLE, so a caller turning it
     * into a number must handle null.
     */
    public enum ArrowState {
        IDLE(null), ARROW_UP(1), ARROW_DOWN(2);

        private final Integer code;

        ArrowState(Integer code) {
            this.code = code;
        }

        public Integer getCode() {
            return code;
        }

    }

    @Override
    public void onClick(View v) {
        // The three sort headers follow the same order of steps: change state, redraw arrow, set
        // label, then notify. The listener therefore sees the state already shown on screen.
        switch (v.getId()) {

            // Worked example: the first click goes from IDLE to ARROW_DOWN and shows state_unsell,
            // the second goes to ARROW_UP and shows state_sell, and the third goes back to
            // ARROW_DOWN.
            case R.id.rl_filter_state:

                sellState = clickChangeState(sellState);
                changeArrow(sellState, iv_filter_state_arrow_down);
                switch (sellState) {
                    case IDLE:
                        tv_filter_state.setText(getResources().getString(R.string.state_name));
                        break;
                    case ARROW_UP:
                        tv_filter_state.setText(getResources().getString(R.string.state_sell));
                        break;
                    case ARROW_DOWN:
                        tv_filter_state.setText(getResources().getString(R.string.state_unsell));
                        break;

                }
                if (iFilterViewClick != null) {
                    iFilterViewClick.stateClick(sellState);
                }
                break;
            case R.id.rl_filter_browser:

                browserState = clickChangeState(browserState);
                changeArrow(browserState, iv_filter_browser_arrow);
                switch (browserState) {
                    case IDLE:
                        tv_filter_browser_num.setText(getResources().getString(R.string.browse_num));
                        break;
                    case ARROW_UP:
                        tv_filter_browser_num.setText(getResources().getString(R.string.browse_num_up));
                        break;
                    case ARROW_DOWN:
                        tv_filter_browser_num.setText(getResources().getString(R.string.browse_num_down));
                        break;

                }
                if (iFilterViewClick != null) {
                    iFilterViewClick.browseClick(browserState);
                }
                break;

            case R.id.rl_filter_price:
                priceState = clickChangeState(priceState);
                changeArrow(priceState, iv_filter_price_arrow);

                switch (priceState) {
                    case IDLE:
                        tv_filter_price.setText(getResources().getString(R.string.price));
                        break;
                    case ARROW_UP:
                        tv_filter_price.setText(getResources().getString(R.string.price_up));
                        break;
                    case ARROW_DOWN:
                        tv_filter_price.setText(getResources().getString(R.string.price_down));
                        break;

                }
                if (iFilterViewClick != null) {
                    iFilterViewClick.priceClick(priceState);
                }
                break;
            // The filter button keeps no state and only forwards the click.
            case R.id.ll_filter_new_pager:
                if (iFilterViewClick != null) {
                    iFilterViewClick.filterClick();
                }
                break;
        }
    }


    /**
     * Maps IDLE and ARROW_UP to ARROW_DOWN, and ARROW_DOWN to ARROW_UP, so it never returns IDLE.
     * Reassigning the parameter is local, and callers store the returned value in their own field.
     */
    private ArrowState clickChangeState(ArrowState mState) {
        switch (mState) {
            case IDLE:
                mState = ArrowState.ARROW_DOWN;
                break;
            case ARROW_UP:
                mState = ArrowState.ARROW_DOWN;
                break;
            case ARROW_DOWN:
                mState = ArrowState.ARROW_UP;
                break;

        }
        return mState;
    }

    /**
     * Sets the arrow as the view's background, which is the same place resetView writes the normal
     * icon.
     */
    private void changeArrow(ArrowState mState, ImageView imageView) {

        switch (mState) {
            case IDLE:
                imageView.setBackgroundResource(R.mipmap.ic_category_filter_normal);
                break;
            case ARROW_UP:

                imageView.setBackgroundResource(R.mipmap.ic_category_filter_up);
                break;
            case ARROW_DOWN:
                imageView.setBackgroundResource(R.mipmap.ic_category_filter_down);
                break;
        }

    }

    /**
     * Clears all three sorts at once without calling the listener, so a caller that reloads data
     * after a reset must do it itself.
     */
    public void resetView() {
        browserState = ArrowState.IDLE;
        priceState = ArrowState.IDLE;
        sellState = ArrowState.IDLE;

        // Icons and labels are set directly instead of through changeArrow and the label switches,
        // giving the same result as the IDLE branches.
        iv_filter_state_arrow_down.setBackgroundResource(R.mipmap.ic_category_filter_normal);
        iv_filter_browser_arrow.setBackgroundResource(R.mipmap.ic_category_filter_normal);
        iv_filter_price_arrow.setBackgroundResource(R.mipmap.ic_category_filter_normal);

        tv_filter_state.setText(context.getString(R.string.state_name));
        tv_filter_browser_num.setText(getResources().getString(R.string.browse_num));
        tv_filter_price.setText(getResources().getString(R.string.price));
    }

}
