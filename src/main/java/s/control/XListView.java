/*
 * A list view with pull-to-refresh and load-more. It tracks vertical finger movement in
 * onTouchEvent and grows a header by changing its content height, or a footer by changing its
 * bottom padding, at 1/PULL_RATIO of the finger's travel. On release, a header taller than its
 * text's measured height fires onRefresh and stays open. A footer padded past LOAD_MORE_DISTANCE,
 * or a tap on the footer, fires onLoadMore. The refreshing and loadingMore flags block repeat
 * requests until the owner calls stopRefresh or stopLoadMore.
 */
package s.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrilio.R;

/**
 * ListView whose header follows a pull down at the top and refreshes when released past its full
 * height, and whose footer loads more on a tap or on a pull up at the end of the list.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The finger travels this many times further than the header grows. */
	private static final float PULL_RATIO = 1.8f;
	/** A pull up of more than this many pixels past the end loads more. */
	private static final int LOAD_MORE_DISTANCE = 50;

	private IXListViewListener listener;
	/**
	 * -1 means no gesture is being tracked. It is reset on every up or cancel.
	 */
	private float lastY = -1;

	private View headerContent;
	private View headerText;
	private TextView headerHint;
	private TextView headerTime;
	private View headerArrow;
	private View headerProgress;
	/**
	 * While true, the header text keeps its loading state during drags and the header stays at
	 * full height when released.
	 */
	private boolean refreshing = false;

	private View footer;
	private TextView footerHint;
	private View footerProgress;
	private boolean pullLoadEnable = false;
	/**
	 * Guards startLoadMore and footer pulls. It is cleared only by stopLoadMore.
	 */
	private boolean loadingMore = false;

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
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerText = header.findViewById(R.id.xlistview_header_text);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// The header is not selectable and starts at height 0, so it is hidden until pulled.
		addHeaderView(header, null, false);
		setHeaderHeight(0);

		footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does nothing while a load is running, because startLoadMore returns early.
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * The footer is in the list only while pull-load is enabled.
	 */
	public void setPullLoadEnable(boolean enable) {
		// The footer is added or removed only when the flag changes, so repeated calls never add
		// it twice.
		if (enable && !pullLoadEnable)
			addFooterView(footer, null, false);
		else if (!enable && pullLoadEnable)
			removeFooterView(footer);
		pullLoadEnable = enable;
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		refreshing = false;
		// The header closes at once with no animation.
		showHeaderState(R.string.xlistview_header_hint_normal, false);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerHint.setText(R.string.xlistview_footer_hint_normal);
		footerHint.setVisibility(View.VISIBLE);
		footerProgress.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A child may have taken the down event, so the first move starts the count.
			if (lastY == -1)
				lastY = ev.getRawY();
			// Raw screen coordinates are used, so the delta is not affected by the list moving
			// under the finger.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header may grow only while the top row is visible. When it is already open, an
			// upward move shrinks it instead of scrolling.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// A drag of 90 px down adds 90 / 1.8 = 50 px to the header. setHeaderHeight clamps
				// the result at 0.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
				if (!refreshing)
					showHeaderState(getHeaderHeight() > getHeaderFullHeight() ? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal, false);
				// This keeps the list pinned to its first row so the growing header stays in view.
				setSelection(0);
			} else if (pullLoadEnable && !loadingMore && getLastVisiblePosition() == getCount() - 1
					&& (getFooterPull() > 0 || deltaY < 0)) {
				// An upward delta is negative, so the pull grows: a delta of -100 adds 55, which
				// passes LOAD_MORE_DISTANCE and shows the ready hint. getCount includes the header
				// and footer, so this needs the footer row itself on screen.
				setFooterPull(getFooterPull() - (int) (deltaY / PULL_RATIO));
			}
			break;
		default:
			// Up or cancel: a header pulled past its full height refreshes, a footer pulled far
			// enough loads more, and both spring back.
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (!refreshing && getHeaderHeight() > getHeaderFullHeight()) {
					refreshing = true;
					showHeaderState(R.string.xlistview_header_hint_loading, true);
					if (listener != null)
						listener.onRefresh();
				}
				// The header closes unless a refresh is running. A refresh started earlier keeps
				// it open even if this release was short.
				setHeaderHeight(refreshing ? getHeaderFullHeight() : 0);
			}
			if (getFooterPull() > 0) {
				if (getFooterPull() > LOAD_MORE_DISTANCE)
					startLoadMore();
				setFooterPull(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (loadingMore)
			return;
		loadingMore = true;
		footerHint.setVisibility(View.GONE);
		footerProgress.setVisibility(View.VISIBLE);
		if (listener != null)
			listener.onLoadMore();
	}

	private void showHeaderState(int hint, boolean loading) {
		headerHint.setText(hint);
		headerArrow.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		headerProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
	}

	private int getHeaderFullHeight() {
		// measure(0, 0) asks for the text block's natural size, with both dimensions unspecified.
		headerText.measure(0, 0);
		return headerText.getMeasuredHeight();
	}

	private int getHeaderHeight() {
		// The current header height lives in the content view's layout params, so there is no
		// separate field to keep in sync.
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Never negative, so an upward drag past closed simply keeps the header shut.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	private int getFooterPull() {
		// The footer's pull distance is kept as its bottom padding.
		return footer.getPaddingBottom();
	}

	private void setFooterPull(int pull) {
		footer.setPadding(0, 0, 0, Math.max(0, pull));
		// The hint changes as soon as the pull crosses LOAD_MORE_DISTANCE, matching the threshold
		// used on release.
		footerHint.setText(pull > LOAD_MORE_DISTANCE ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}
}
