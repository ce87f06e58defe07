package com.jc.intelligentfire.widget.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jc.intelligentfire.R;

/**
 * A ListView with a header row at position 0 (adapter item 0 is list position 1) that refreshes
 * when pulled down past a threshold and released, and a footer row that loads more when tapped or
 * pulled up at the end of the list.
 */
public class XListView extends ListView {

	// the finger moves this much farther than the header grows
	private static final float OFFSET_RADIO = 1.8f;
	// pull distance that triggers a refresh or a load, in dp
	private static final int PULL_DP = 60;

	private float lastY = -1;
	private int pullHeight;

	private TextView headerHintTv;
	private int headerHeight;
	private boolean refreshing;
	private IXListViewRefreshListener refreshListener;

	private View footerView;
	private View footerContent;
	private TextView footerHintTv;
	private ProgressBar footerProgressBar;
	private int footerPull;
	private boolean loading;
	private boolean pullLoad;
	private IXListViewLoadMore loadMoreListener;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		pullHeight = (int) (PULL_DP * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);

		View headerView = inflater.inflate(R.layout.xlistview_header, this, false);
		headerHintTv = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		// not selectable: a tap on the header is no item click
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHintTv = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
	}

	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		refreshListener = listener;
	}

	public void setPullLoadEnable(IXListViewLoadMore listener) {
		loadMoreListener = listener;
		showPullLoad();
	}

	/** Shows the footer again, e.g. after a refresh when more pages may follow. */
	public void showPullLoad() {
		if (loadMoreListener != null) {
			pullLoad = true;
			footerContent.setVisibility(View.VISIBLE);
		}
	}

	/** Hides the footer, e.g. when the last page came back empty. */
	public void hidePullLoad() {
		pullLoad = false;
		footerContent.setVisibility(View.GONE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerProgressBar.setVisibility(View.GONE);
			footerHintTv.setVisibility(View.VISIBLE);
			footerHintTv.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void startLoadMore() {
		if (loading || !pullLoad || loadMoreListener == null) {
			return;
		}
		loading = true;
		footerHintTv.setVisibility(View.GONE);
		footerProgressBar.setVisibility(View.VISIBLE);
		loadMoreListener.onLoadMore();
	}

	private void startRefresh() {
		refreshing = true;
		setHeaderHeight(pullHeight);
		headerHintTv.setText(R.string.xlistview_header_hint_refreshing);
		refreshListener.onRefresh();
	}

	private void setHeaderHeight(int height) {
		headerHeight = Math.max(height, 0);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerHintTv.getLayoutParams();
		lp.height = headerHeight;
		headerHintTv.setLayoutParams(lp);
		if (!refreshing) {
			headerHintTv.setText(headerHeight > pullHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterPull(int pull) {
		footerPull = Math.max(pull, 0);
		footerView.setPadding(0, 0, 0, footerPull);
		if (!loading) {
			footerHintTv.setText(footerPull > pullHeight ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (refreshListener != null && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				// pulling down at the top: the header grows
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RADIO));
			} else if (pullLoad && !loading && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || deltaY < 0)) {
				// pulling up at the end: the footer grows
				setFooterPull(footerPull - (int) (deltaY / OFFSET_RADIO));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (headerHeight > 0 && !refreshing) {
				if (refreshListener != null && headerHeight > pullHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (footerPull > 0) {
				boolean load = footerPull > pullHeight;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
