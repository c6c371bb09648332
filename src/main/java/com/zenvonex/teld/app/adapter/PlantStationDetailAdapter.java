package com.zenvonex.teld.app.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.DynamicDetailActivity;
import com.zenvonex.teld.app.activity.ImageEyeActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.activity.MyLoveCarChoiceCarsActivity;
import com.zenvonex.teld.app.activity.OptionReceiveActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsActivity;
import com.zenvonex.teld.app.activity.RecentlyChargePersonalActivity;
import com.zenvonex.teld.app.activity.StationAddCommentActivity;
import com.zenvonex.teld.app.activity.StationCommentTagListActivity;
import com.zenvonex.teld.app.activity.StationMapActivity;
import com.zenvonex.teld.app.activity.TerminalDetailsActivity;
import com.zenvonex.teld.app.activity.ViewPagerEyeActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;
import com.zenvonex.teld.app.bean.CommentListInfoImg;
import com.zenvonex.teld.app.bean.MyCommentsLikeUserModel;
import com.zenvonex.teld.app.bean.MyCommentsReplyModel;
import com.zenvonex.teld.app.bean.PlantStationDetailModel;
import com.zenvonex.teld.app.bean.PlantTerminalListModel;
import com.zenvonex.teld.app.bean.RecentlyPersonalChargeModel;
import com.zenvonex.teld.app.bean.StationCarModel;
import com.zenvonex.teld.app.bean.StationCommentsModel;
import com.zenvonex.teld.app.bean.TagInfo;
import com.zenvonex.teld.app.bean.TagsModel;
import com.zenvonex.teld.app.bean.TerminalDetialModel;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.callback.OnScrollChangedListener;
import com.zenvonex.teld.app.callback.SimpleCallback;
import com.zenvonex.teld.app.helper.LinkTouchMovementMethod;
import com.zenvonex.teld.app.helper.TouchableSpan;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.LineTextView;
import com.zenvonex.teld.app.widget.ObservableScrollView;
import com.zenvonex.teld.app.widget.TeldCopyTextView;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.callback.ItemActionListener;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;
import com.zenvonex.teld.libs.widget.TeldImageCropView;
import com.zenvonex.teld.libs.widget.TeldImageView;
import com.zenvonex.teld.libs.widget.TeldTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the station detail screen; it holds no copy of the comment list and reads the
 * activity's stationComments on every bind, so the activity owns that data and the adapter only
 * renders and edits it.
 */
public class PlantStationDetailAdapter extends BaseAdapter {

	/**
	 * Host screen; the adapter reads its public fields stationComments, terminalListFragment,
	 * firstLoad and tabState, and calls its navigation, dialog, praise and reload methods.
	 */
	private PlantStationDetailsActivity activity;
	public List<PlantStationDetailModel> stationModels;
	/**
	 * Holder of the row bound most recently; bindTerminalInfo, updateTagLayout,
	 * setTerminalTextColor, hideTerminalSection and several click listeners read this field rather
	 * than a local, so they act on whichever row getView handled last.
	 */
	public StationDetailHolder holder;
	/**
	 * Set from stationModels.get(position) during getView; the anonymous click listeners read this
	 * field when they fire, so they use the station bound last, not a copy taken when the listener
	 * was attached.
	 */
	PlantStationDetailModel currentStation;
	public boolean advertVisible = false;
	/**
	 * Comment total as decimal text; getView passes it to Integer.parseInt, so it must hold a
	 * parseable integer, and the default "0" makes the header read without a count.
	 */
	public String commentCount = "0";
	/**
	 * First comment card's model, set by bindTopComment to stationComments.get(0); the card's
	 * listeners read this field when clicked.
	 */
	private StationCommentsModel topComment;
	/**
	 * Chip adapter for the personal-terminal card, rebuilt on every bindTerminalInfo call.
	 */
	private ParkListAdapter terminalAdapter;
	/**
	 * Running width in pixels of the tag row being filled; updateTagLayout resets it to 0 and
	 * addTagView adds each tag's measured width plus 7dp of spacing.
	 */
	int tagLineWidth;
	/**
	 * When true, updateTagLayout hides the tag section even if tagInfos has entries.
	 */
	public boolean tagsCollapsed = false;
	/**
	 * Stores the "INVISIBLE_DZDP" boolean, which keeps the nearby-services section collapsed
	 * across binds and restarts.
	 */
	PrefStore prefStore;
	/**
	 * Read on every bind to show or hide the view with id progressBar2.
	 */
	public boolean progressHidden = false;
	/**
	 * Charge count text shown with the suffix " 次"; while it is empty the count view keeps its
	 * progress bar.
	 */
	public String orderCount;
	/**
	 * Last horizontal offset of the car strip; the scroll listener stores it and getView scrolls
	 * back to it, so a notifyDataSetChanged does not reset the strip to its start.
	 */
	private int scrollX = 0;
	/**
	 * Number of tag rows started during the current updateTagLayout pass; addTagView stops placing
	 * tags once it exceeds 2.
	 */
	private int tagRowCount = 0;
	/**
	 * Index of the last tag actually placed on screen; it is sent as "tagMaxPosition" to the tag
	 * list screen.
	 */
	private int lastTagIndex = 0;
	/**
	 * Cars shown in the horizontal strip; with more than 19 entries the two "much more" entry
	 * points become visible.
	 */
	public List<StationCarModel> carModels = new ArrayList<StationCarModel>();
	/**
	 * Passed to the recent-charge screen through a Serializable cast, so any list assigned here
	 * must be serializable or putSerializable fails when the bundle is written.
	 */
	public List<RecentlyPersonalChargeModel> personalChargeModels = new ArrayList<RecentlyPersonalChargeModel>();
	/**
	 * Comment tags shown as rows by updateTagLayout and passed whole, through a Serializable cast,
	 * to the tag list screen.
	 */
	public List<TagInfo> tagInfos = new ArrayList<TagInfo>();
	/**
	 * Terminals of the station; bindTerminalInfo reads only index 0, and with an empty list that
	 * read throws, which getView catches by hiding the personal pile layout.
	 */
	public List<TerminalDetialModel> terminalModels = new ArrayList<TerminalDetialModel>();
	/**
	 * Terminal shown in the personal pile card; it is replaced by terminalModels.get(0) on each
	 * bind, and the card's listeners read it when they fire.
	 */
	private TerminalDetialModel selectedTerminal = new TerminalDetialModel();
	/**
	 * Page count sent to the recent-charge screen under the key "totaPage".
	 */
	public int totalPage;

	/**
	 * Starts with an empty station list, so getCount returns 1 and the placeholder row shows until
	 * models are added and the adapter is notified.
	 */
	public PlantStationDetailAdapter(PlantStationDetailsActivity activityUI) {

		activity = activityUI;
		stationModels = new ArrayList<PlantStationDetailModel>();
		prefStore = new PrefStore(activityUI);

	}

	@Override
	public int getCount() {
		// One row per station model, with a floor of one so the empty state still has a row: an
		// empty list gives 1, three models give 3.
		return stationModels.size() <= 0 ? 1 : stationModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are bound straight from the adapter's fields, so nothing here depends on getItem or
		// getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Picks between the placeholder row and the detail row, then binds every section of the detail
	 * row in turn; the order matters because holder and currentStation are assigned before any
	 * section or listener uses them.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Empty state: a new placeholder is inflated on every call, ignoring convertView, and its
		// height is Defaults.state minus 50dp minus Defaults.flag so it fills the list below its
		// header.
		if (stationModels.size() <= 0) {
			view = LayoutInflater.from(activity).inflate(R.layout.layout_nodata_loading, parent, false);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					Defaults.state - TeldUtils.dp2px(50) - Defaults.flag));

			TextView nodataText = (TextView) view.findViewById(R.id.layout_nodata_textview);
			ImageView nodataImg = (ImageView) view.findViewById(R.id.layout_nodata_img);
			nodataImg.setBackgroundResource(R.drawable.nodata_station);
			nodataText.setText("没有找到符合要求的充电站");

		} else {
			// A recycled placeholder contains layout_nodata_textview and none of the detail views,
			// so it cannot be reused as a detail row; dropping it forces a fresh inflation below.
			if (convertView == null
					|| convertView.findViewById(R.id.layout_nodata_textview) != null) {
				view = null;
			}
			if (view == null) {
				// A new holder is created per inflated row and stored as the view's tag; the field
				// holder then points at this row for every helper called later in getView.
				holder = new StationDetailHolder();

				view = LayoutInflater.from(activity).inflate(R.layout.plant_detail_chile, parent, false);
				bindViews(view, holder);
				// The tag container and its divider are looked up here, outside bindViews, and
				// must be set before updateTagLayout runs a few lines below.
				holder.tagLayout = (LinearLayout) view.findViewById(R.id.layout_tag);
				holder.tagLine = view.findViewById(R.id.plant_tag_line);
				view.setTag(holder);
			} else {
				holder = (StationDetailHolder) view.getTag();
			}
			// progressBar2 is looked up by id on each bind rather than through the holder.
			if (progressHidden) {
				view.findViewById(R.id.progressBar2).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
			}
			// Rebuilds the tag rows of the current holder from tagInfos; it must follow the holder
			// assignment above because it reads the field.
			updateTagLayout();

			// Every listener below reads this field when clicked, so it must be assigned before
			// any of them can fire.
			currentStation = stationModels.get(position);
			//上半部分广告

			if (TextUtils.isEmpty(currentStation.getAdvertisementHtml())) {
				holder.adImage.setVisibility(View.GONE);
			} else {
				holder.adImage.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(holder.adImage, currentStation.getAdvertisementImg(),
						R.drawable.skin1_head);
				holder.adImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Bundle bundle = new Bundle();
						bundle.putInt("type", 1);
						bundle.putString("loadUrl", currentStation.getAdvertisementHtml());
						bundle.putBoolean("noShareFlag", true);
						bundle.putString("shareImgUrl", currentStation.getAdvertisementImg());
						activity.startNextActivity(bundle, WebViewActivity.class);
					}
				});
			}

			//周边服务
			if (prefStore.getBoolean("INVISIBLE_DZDP", false)) {
				holder.peripheralServicesLayout.setVisibility(View.GONE);
				holder.peripheralLine.setVisibility(View.GONE);
				holder.peripheralArrow.setImageResource(R.drawable.arrow_down);
			} else {
				holder.peripheralServicesLayout.setVisibility(View.VISIBLE);
				holder.peripheralLine.setVisibility(View.VISIBLE);
				holder.peripheralArrow.setImageResource(R.drawable.arrow_up);
			}
			// The click flips the stored flag and then flips the section using its current
			// visibility rather than the flag; the two stay in step because each bind applied the
			// stored flag just above.
			holder.peripheralServicesTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (prefStore.getBoolean("INVISIBLE_DZDP", false)) {

						prefStore.putBoolean("INVISIBLE_DZDP", false).commit();
					} else {

						prefStore.putBoolean("INVISIBLE_DZDP", true).commit();
					}
					if (holder.peripheralServicesLayout.getVisibility() == View.VISIBLE) {
						holder.peripheralServicesLayout.setVisibility(View.GONE);
						holder.peripheralLine.setVisibility(View.GONE);
						holder.peripheralArrow.setImageResource(R.drawable.arrow_down);
					} else {
						holder.peripheralServicesLayout.setVisibility(View.VISIBLE);
						holder.peripheralLine.setVisibility(View.VISIBLE);
						holder.peripheralArrow.setImageResource(R.drawable.arrow_up);
					}
				}
			});
			// Opens an external shop-list page in WebViewActivity with the station's latitude and
			// longitude appended as query values; the four nearby handlers differ only in the
			// title and one path segment of the address.
			holder.nearFoodLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("webTitleFlag", true);
					bundle.putString("webTitle", "周边美食");
					bundle.putString(
							"loadUrl",
							"https://m.dianping.com/shoplist/0/d/1/c/10/s/s_-1?utm_source=open&appKey=YOUR_APP_KEY&msource=antu&cityId=0&lat="
									+ currentStation.getLat() + "&lng=" + currentStation.getLng());
					bundle.putBoolean("noShareFlag", true);
					activity.startNextActivity(bundle, WebViewActivity.class);
				}
			});
			//周边汽车
			holder.nearCarLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("webTitleFlag", true);
					bundle.putString("webTitle", "周边汽车");
					bundle.putString(
							"loadUrl",
							"https://m.dianping.com/shoplist/0/d/1/c/65/s/s_-1?utm_source=open&appKey=YOUR_APP_KEY&msource=antu&cityId=0&lat="
									+ currentStation.getLat() + "&lng=" + currentStation.getLng());
					bundle.putBoolean("noShareFlag", true);
					activity.startNextActivity(bundle, WebViewActivity.class);
				}
			});
			//周边洗手间
			holder.nearWcLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("webTitleFlag", true);
					bundle.putString("webTitle", "周边洗手间");
					bundle.putString(
							"loadUrl",
							"https://m.dianping.com/shoplist/0/d/1/c/3063/s/s_-1?utm_source=open&appKey=YOUR_APP_KEY&msource=antu&cityId=0&lat="
									+ currentStation.getLat() + "&lng=" + currentStation.getLng());
					bundle.putBoolean("noShareFlag", true);
					activity.startNextActivity(bundle, WebViewActivity.class);
				}
			});
			//周边酒店
			holder.nearHotelLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("webTitleFlag", true);
					bundle.putString("webTitle", "周边酒店");
					bundle.putString(
							"loadUrl",
							"https://m.dianping.com/shoplist/0/d/1/c/60/s/s_-1?utm_source=open&appKey=YOUR_APP_KEY&msource=antu&cityId=0&lat="
									+ currentStation.getLat() + "&lng=" + currentStation.getLng());
					bundle.putBoolean("noShareFlag", true);
					activity.startNextActivity(bundle, WebViewActivity.class);
				}
			});

			// The special-note block shows only when getSpecialDescV3 is non-empty;
			// TextUtils.isEmpty treats null and "" alike.
			if (TextUtils.isEmpty(currentStation.getSpecialDescV3())) {
				holder.specialNoteLayout.setVisibility(View.GONE);
			} else {
				holder.specialNoteLayout.setVisibility(View.VISIBLE);
				holder.specialNoteText.setText(currentStation.getSpecialDescV3());
			}

			ImageLoader.loadImage(holder.stationImage, currentStation.getDefaultImg(),
					R.drawable.default_image);
			// INVISIBLE rather than GONE keeps the space of the rest marker, so the header layout
			// does not shift between stations.
			View restImage = view.findViewById(R.id.restImage);
			if ("True".equalsIgnoreCase(currentStation.getNotBusinessHour())) {
				restImage.setVisibility(View.VISIBLE);
			} else {
				restImage.setVisibility(View.INVISIBLE);
			}
			// Opens the photo pager for the station; only the station id is passed, so that screen
			// loads the images itself.
			holder.stationImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("stationId", currentStation.getStationId());
					activity.startNextActivity(bundle, ViewPagerEyeActivity.class);

				}
			});
			// holder.restImage is the same view as restImage above, because bindViews looks it up
			// with the same id, so this case-sensitive test decides its final visibility.
			if ("true".equals(currentStation.getNotBusinessHour())) {

				holder.restImage.setVisibility(View.VISIBLE);
			} else {
				holder.restImage.setVisibility(View.INVISIBLE);
			}

			// getImageSize must be decimal text, since Integer.parseInt throws on anything else;
			// the count badge is shown only for values above 0.
			if (Integer.parseInt(currentStation.getImageSize()) > 0) {
				holder.imageCount.setText(currentStation.getImageSize());
				holder.imageCount.setVisibility(View.VISIBLE);
			}

			holder.stationName.setText(currentStation.getStationName());
			holder.scoreBar.setRating(currentStation.getScore());
			// Scores at or below 0.1 show "--" instead of a number: a score of 4.5 gives
			// "评分:4.5分", a score of 0 gives "评分:--".
			if (currentStation.getScore() > 0.1f) {
				holder.scoreText.setText("评分:" + (currentStation.getScore()) + "分");
			} else {
				holder.scoreText.setText("评分:--");
			}
			// Both containers are emptied first because a recycled row still holds the labels of
			// the station it showed before.
			holder.stationTypeLayout.removeAllViews();
			holder.stationTypeLines.removeAllViews();
			TextView tempTypeText = new TextView(activity);
			tempTypeText.setText(currentStation.getStationType());
			LinearLayout.LayoutParams typeLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			typeLayoutParams.setMargins(TeldUtils.dp2px(5), TeldUtils.dp2px(5), 0, 0);
			tempTypeText.setLayoutParams(typeLayoutParams);
			tempTypeText.setTextSize(12);
			tempTypeText.setLines(1);
			holder.stationTypeLines.addView(tempTypeText);
			// Each tag becomes a one-line label with a 1px rounded border and text in the tag's
			// own colour, added after the plain station-type label.
			if (currentStation.getTags() != null) {
				for (int i = 0; i < currentStation.getTags().size(); i++) {
					TextView tempText = new TextView(activity);
					LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					textLayoutParams.setMargins(TeldUtils.dp2px(5), TeldUtils.dp2px(5), 0, 0);
					tempText.setLayoutParams(textLayoutParams);

					tempText.setText(currentStation.getTags().get(i).getTagLabel());
					tempText.setPadding(TeldUtils.dp2px(3), 0, TeldUtils.dp2px(3), 0);
					tempText.setTextSize(12);
					tempText.setLines(1);
					// The tag colour is stored without the hash, so "FF6600" becomes "#FF6600";
					// Color.parseColor throws IllegalArgumentException on text it cannot parse,
					// which ends this bind.
					int color = Color
							.parseColor("#" + currentStation.getTags().get(i).getTagColor());
					GradientDrawable myGrad = new GradientDrawable();
					myGrad.setCornerRadius(5);
					myGrad.setStroke(1, color);
					myGrad.setColor(activity.getResources().getColor(R.color.white));
					tempText.setBackgroundDrawable(myGrad);
					tempText.setTextColor(color);
					holder.stationTypeLines.addView(tempText);
				}
				// Tag clicks are told apart by the label text of the clicked child: "有地锁" matches
				// exactly, while "可预约" only needs to appear inside the label; other labels do
				// nothing.
				holder.stationTypeLines.setOnTeldItemClickListener(new ItemActionListener() {

					@Override
					public void onItemAction(int p, View v1, View v2) {
						if (((TextView) v1).getText().toString().equals("有地锁")) {
							// Clears every filter flag first, so the list is filtered only by what
							// this handler selects.
							clearFilterSelections();
							boolean isSelected = false;
							// Selects each lockState item whose code is "1" and records that one
							// was found; if none exists, the list reloads with null parameters
							// instead.
							for (int i = 0; i < activity.terminalListFragment.filterConditions.size(); i++) {
								if ("lockState".equals(activity.terminalListFragment.filterConditions.get(i)
										.getFilterTypeName())) {
									for (int j = 0; j < activity.terminalListFragment.filterConditions.get(i)
											.getFilterItem().size(); j++) {
										if ("1"
												.equals(activity.terminalListFragment.filterConditions.get(i)
														.getFilterItem().get(j).getItemCode())) {
											activity.terminalListFragment.filterConditions.get(i).getFilterItem()
													.get(j).setSelectedFlag(true);
											activity.terminalListFragment.filterConditions.get(i).getFilterItem()
													.get(j).setLastSelectedFlag(true);
											isSelected = true;
										}
									}
								}
							}
							// Redraws the filter bar before reloading, so the bar and the reloaded
							// list show the same selection.
							activity.terminalListFragment.refreshFilterViews();
							if (isSelected) {
								Map<String, String> params = new HashMap<String, String>();
								params.put("lockState", "1");

								activity.refreshTerminalList(params);
							} else {
								activity.refreshTerminalList(null);
							}
						} else if (((TextView) v1).getText().toString().contains("可预约")) {
							// Same flow as the branch above, for the isCRS filter and item code
							// "1".
							clearFilterSelections();
							boolean isSelected = false;
							for (int i = 0; i < activity.terminalListFragment.filterConditions.size(); i++) {
								if ("isCRS".equals(activity.terminalListFragment.filterConditions.get(i)
										.getFilterTypeName())) {
									for (int j = 0; j < activity.terminalListFragment.filterConditions.get(i)
											.getFilterItem().size(); j++) {
										if ("1"
												.equals(activity.terminalListFragment.filterConditions.get(i)
														.getFilterItem().get(j).getItemCode())) {
											activity.terminalListFragment.filterConditions.get(i).getFilterItem()
													.get(j).setSelectedFlag(true);
											activity.terminalListFragment.filterConditions.get(i).getFilterItem()
													.get(j).setLastSelectedFlag(true);
											isSelected = true;
										}
									}
								}
							}
							activity.terminalListFragment.refreshFilterViews();
							if (isSelected) {
								Map<String, String> params = new HashMap<String, String>();
								params.put("isCRS", "1");

								activity.refreshTerminalList(params);

							} else {
								activity.refreshTerminalList(null);
							}
						}

					}
				});
			}
			// Station totals decide which counter layout shows; both counts must parse, because
			// the sum is assigned only after both parseInt calls succeed.
			int fastNum = 0;
			int slowNum = 0;
			int fastAndSlowNum = 0;
			try {
				fastNum = Integer.parseInt(currentStation.getFastParkNum());
				slowNum = Integer.parseInt(currentStation.getSlowParkNum());
				fastAndSlowNum = fastNum + slowNum;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// The new layout shows four idle/total pairs, each total prefixed with "/", e.g. idle
			// "3" beside "/8".
			if (fastAndSlowNum > 0) {
				holder.newTerminalLayout.setVisibility(View.VISIBLE);
				holder.oldTerminalLayout.setVisibility(View.GONE);
				holder.newFastIdleText.setText(currentStation.getFastTerminalIdleNum());
				holder.newFastTotalText.setText("/" + currentStation.getFastTerminalNum());
				holder.newSlowIdleText.setText(currentStation.getSlowTerminalIdleNum());
				holder.newSlowTotalText.setText("/" + currentStation.getSlowTerminalNum());
				holder.newFastAppointIdle.setText(currentStation.getFastParkIdleNum());
				holder.newFastAppointTotal.setText("/" + currentStation.getFastParkNum());
				holder.newSlowAppointIdle.setText(currentStation.getSlowParkIdleNum());
				holder.newSlowAppointTotal.setText("/" + currentStation.getSlowParkNum());
			} else {
				// The old layout shows fast and slow counts as one line each, e.g. "空闲 3 / 共 8".
				holder.oldTerminalLayout.setVisibility(View.VISIBLE);
				holder.newTerminalLayout.setVisibility(View.GONE);
				holder.oldFastText.setText("空闲 " + currentStation.getFastTerminalIdleNum()
						+ " / 共 " + currentStation.getFastTerminalNum());
				holder.oldSlowText.setText("空闲 " + currentStation.getSlowTerminalIdleNum()
						+ " / 共 " + currentStation.getSlowTerminalNum());
			}
			// Quick filter from the fast counter: selects chargeType items "1" and "2" and
			// terminalState item "01", giving the parameters chargeType=1,2 and terminalState=01.
			holder.fastLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					clearFilterSelections();
					Map<String, String> params = new HashMap<String, String>();
					for (int i = 0; i < activity.terminalListFragment.filterConditions.size(); i++) {
						if ("chargeType".equals(activity.terminalListFragment.filterConditions.get(i)
								.getFilterTypeName())) {
							for (int j = 0; j < activity.terminalListFragment.filterConditions.get(i)
									.getFilterItem().size(); j++) {
								if ("1".equals(activity.terminalListFragment.filterConditions.get(i)
										.getFilterItem().get(j).getItemCode())
										|| "2".equals(activity.terminalListFragment.filterConditions.get(i)
												.getFilterItem().get(j).getItemCode())) {
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setSelectedFlag(true);
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setLastSelectedFlag(true);
									// A key enters params only when a matching filter item exists,
									// so a filter list without these items reloads with fewer or
									// no parameters.
									params.put("chargeType", "1,2");
								}
							}
						}
						if ("terminalState".equals(activity.terminalListFragment.filterConditions.get(i)
								.getFilterTypeName())) {
							for (int j = 0; j < activity.terminalListFragment.filterConditions.get(i)
									.getFilterItem().size(); j++) {
								if ("01".equals(activity.terminalListFragment.filterConditions.get(i)
										.getFilterItem().get(j).getItemCode())) {
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setSelectedFlag(true);
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setLastSelectedFlag(true);
									params.put("terminalState", "01");
								}
							}
						}
					}
		
					activity.terminalListFragment.refreshFilterViews();
					activity.refreshTerminalList(params);

				}
			});
			// Quick filter from the slow counter: chargeType item "3" plus terminalState item
			// "01".
			holder.slowLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					clearFilterSelections();
					Map<String, String> params = new HashMap<String, String>();
					for (int i = 0; i < activity.terminalListFragment.filterConditions.size(); i++) {
						if ("chargeType".equals(activity.terminalListFragment.filterConditions.get(i)
								.getFilterTypeName())) {
							for (int j = 0; j < activity.terminalListFragment.filterConditions.get(i)
									.getFilterItem().size(); j++) {
								if ("3".equals(activity.terminalListFragment.filterConditions.get(i)
										.getFilterItem().get(j).getItemCode())) {
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setSelectedFlag(true);
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setLastSelectedFlag(true);
									params.put("chargeType", "3");
								}
							}
						}
						if ("terminalState".equals(activity.terminalListFragment.filterConditions.get(i)
								.getFilterTypeName())) {
							for (int j = 0; j < activity.terminalListFragment.filterConditions.get(i)
									.getFilterItem().size(); j++) {
								if ("01".equals(activity.terminalListFragment.filterConditions.get(i)
										.getFilterItem().get(j).getItemCode())) {
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setSelectedFlag(true);
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setLastSelectedFlag(true);
									params.put("terminalState", "01");
								}
							}
						}
					}
	
					activity.terminalListFragment.refreshFilterViews();
					activity.refreshTerminalList(params);

				}
			});
			// Same selection as fastLayout, bound to the fast counter of the new layout.
			holder.newFastLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clearFilterSelections();
					Map<String, String> params = new HashMap<String, String>();
					for (int i = 0; i < activity.terminalListFragment.filterConditions.size(); i++) {
						if ("chargeType".equals(activity.terminalListFragment.filterConditions.get(i)
								.getFilterTypeName())) {
							for (int j = 0; j < activity.terminalListFragment.filterConditions.get(i)
									.getFilterItem().size(); j++) {
								if ("1".equals(activity.terminalListFragment.filterConditions.get(i)
										.getFilterItem().get(j).getItemCode())
										|| "2".equals(activity.terminalListFragment.filterConditions.get(i)
												.getFilterItem().get(j).getItemCode())) {
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setSelectedFlag(true);
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setLastSelectedFlag(true);
									params.put("chargeType", "1,2");
								}
							}
						}
						if ("terminalState".equals(activity.terminalListFragment.filterConditions.get(i)
								.getFilterTypeName())) {
							for (int j = 0; j < activity.terminalListFragment.filterConditions.get(i)
									.getFilterItem().size(); j++) {
								if ("01".equals(activity.terminalListFragment.filterConditions.get(i)
										.getFilterItem().get(j).getItemCode())) {
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setSelectedFlag(true);
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setLastSelectedFlag(true);
									params.put("terminalState", "01");
								}
							}
						}
					}

					activity.terminalListFragment.refreshFilterViews();
					activity.refreshTerminalList(params);
				}
			});
			// Fast-with-lock filter: chargeType "1,2" combined with lockState item "2" instead of
			// a terminal state.
			holder.newFastLockLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clearFilterSelections();
					Map<String, String> params = new HashMap<String, String>();
					for (int i = 0; i < activity.terminalListFragment.filterConditions.size(); i++) {
						if ("chargeType".equals(activity.terminalListFragment.filterConditions.get(i)
								.getFilterTypeName())) {
							for (int j = 0; j < activity.terminalListFragment.filterConditions.get(i)
									.getFilterItem().size(); j++) {
								if ("1".equals(activity.terminalListFragment.filterConditions.get(i)
										.getFilterItem().get(j).getItemCode())
										|| "2".equals(activity.terminalListFragment.filterConditions.get(i)
												.getFilterItem().get(j).getItemCode())) {
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setSelectedFlag(true);
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setLastSelectedFlag(true);
									params.put("chargeType", "1,2");
								}
							}
						}
						if ("lockState".equals(activity.terminalListFragment.filterConditions.get(i)
								.getFilterTypeName())) {
							for (int j = 0; j < activity.terminalListFragment.filterConditions.get(i)
									.getFilterItem().size(); j++) {
								if ("2".equals(activity.terminalListFragment.filterConditions.get(i)
										.getFilterItem().get(j).getItemCode())) {
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setSelectedFlag(true);
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setLastSelectedFlag(true);
									params.put("lockState", "2");
								}
							}
						}
					}
	
					activity.terminalListFragment.refreshFilterViews();
					activity.refreshTerminalList(params);
				}
			});
			// Same selection as slowLayout, bound to the slow counter of the new layout.
			holder.newSlowLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clearFilterSelections();
					Map<String, String> params = new HashMap<String, String>();
					for (int i = 0; i < activity.terminalListFragment.filterConditions.size(); i++) {
						if ("chargeType".equals(activity.terminalListFragment.filterConditions.get(i)
								.getFilterTypeName())) {
							for (int j = 0; j < activity.terminalListFragment.filterConditions.get(i)
									.getFilterItem().size(); j++) {
								if ("3".equals(activity.terminalListFragment.filterConditions.get(i)
										.getFilterItem().get(j).getItemCode())) {
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setSelectedFlag(true);
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setLastSelectedFlag(true);
									params.put("chargeType", "3");
								}
							}
						}
						if ("terminalState".equals(activity.terminalListFragment.filterConditions.get(i)
								.getFilterTypeName())) {
							for (int j = 0; j < activity.terminalListFragment.filterConditions.get(i)
									.getFilterItem().size(); j++) {
								if ("01".equals(activity.terminalListFragment.filterConditions.get(i)
										.getFilterItem().get(j).getItemCode())) {
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setSelectedFlag(true);
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setLastSelectedFlag(true);
									params.put("terminalState", "01");
								}
							}
						}
					}
		
					activity.terminalListFragment.refreshFilterViews();
					activity.refreshTerminalList(params);
				}
			});
			// Slow-with-lock filter: chargeType "3" combined with lockState item "2".
			holder.newSlowLockLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clearFilterSelections();
					Map<String, String> params = new HashMap<String, String>();
					for (int i = 0; i < activity.terminalListFragment.filterConditions.size(); i++) {
						if ("chargeType".equals(activity.terminalListFragment.filterConditions.get(i)
								.getFilterTypeName())) {
							for (int j = 0; j < activity.terminalListFragment.filterConditions.get(i)
									.getFilterItem().size(); j++) {
								if ("3".equals(activity.terminalListFragment.filterConditions.get(i)
										.getFilterItem().get(j).getItemCode())) {
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setSelectedFlag(true);
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setLastSelectedFlag(true);
									params.put("chargeType", "3");
								}
							}
						}
						if ("lockState".equals(activity.terminalListFragment.filterConditions.get(i)
								.getFilterTypeName())) {
							for (int j = 0; j < activity.terminalListFragment.filterConditions.get(i)
									.getFilterItem().size(); j++) {
								if ("2".equals(activity.terminalListFragment.filterConditions.get(i)
										.getFilterItem().get(j).getItemCode())) {
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setSelectedFlag(true);
									activity.terminalListFragment.filterConditions.get(i).getFilterItem().get(j)
											.setLastSelectedFlag(true);
									params.put("lockState", "2");
								}
							}
						}
					}

					activity.terminalListFragment.refreshFilterViews();
					activity.refreshTerminalList(params);
				}
			});

			// Coordinates are parsed when clicked; if either fails, the values stay 0.0 and the
			// map screen still opens with the station name, address and id.
			holder.navigationLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle navBundle = new Bundle();
					double lng = 0.0;
					double lat = 0.0;
					try {

						lng = Double.parseDouble(currentStation.getLng());
						lat = Double.parseDouble(currentStation.getLat());
					} catch (Exception e) {

						e.printStackTrace();
					}

					navBundle.putDouble("lngD", lng);
					navBundle.putDouble("latD", lat);
					navBundle.putString("stationAddrStr", currentStation.getStationAddress());
					navBundle.putString("stationNameStr", currentStation.getStationName());
					navBundle.putString("stationId", currentStation.getStationId());
					activity.startNextActivity(navBundle, StationMapActivity.class);
				}
			});
			// The position hint is appended in parentheses when present: address "A" with hint "B"
			// shows "A(B)".
			if (TextUtils.isEmpty(currentStation.getPositionDesc())) {
				holder.addressText.setText(currentStation.getStationAddress());
			} else {
				holder.addressText.setText(currentStation.getStationAddress() + "("
						+ currentStation.getPositionDesc() + ")");
			}

			// The car strip is rebuilt from carModels on every bind; each item after the first
			// gets 10dp of left padding, and both image views get a corner value of 10.
			holder.carScrollLayout.removeAllViews();
			if (carModels.size() > 0) {
				for (int i = 0; i < carModels.size(); i++) {
					View horizontalItemView = LayoutInflater.from(activity).inflate(
							R.layout.horizontal_scroll_view_item, holder.carScrollLayout, false);
					if (i != 0) {
						horizontalItemView.setPadding(TeldUtils.dp2px(10), 0, 0, 0);
					}
					View mCarType = horizontalItemView.findViewById(R.id.mycarType);
					TeldImageView teldImageView = (TeldImageView) horizontalItemView
							.findViewById(R.id.hScrollViewImage);
					TeldImageCropView teldImageCropView = (TeldImageCropView) horizontalItemView
							.findViewById(R.id.hScrollViewImageBg);
					teldImageView.setRectValue(10.0f);
					teldImageCropView.setRectValue(10.0f);

					// An entry with an empty type id is drawn as the add-car tile; tapping it
					// sends a logged-out user to login and otherwise opens the activity's add-car
					// dialog.
					if (TextUtils.isEmpty(carModels.get(i).getTypeID())) {
						ImageLoader.loadImage(teldImageView, carModels.get(i).getTypeImg(),
								R.drawable.station_detail_mycar_add);
						teldImageView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (AppState.userInfo == null) {
									activity.startNextActivity(null, LoginActivity.class);
								} else {
									activity.showAddCarDialog();
								}
							}
						});

					} else {
						ImageLoader.loadImage(teldImageView, carModels.get(i).getTypeImg(),
								R.drawable.default_image_circle);
					}
					TextView textView = (TextView) horizontalItemView
							.findViewById(R.id.hScrollViewText);
					TextView textView1 = (TextView) horizontalItemView
							.findViewById(R.id.mycarTypeTxt);
					// Gravity value 17 is Gravity.CENTER, and two lines leave room for brand plus
					// model name.
					textView.setGravity(17);
					textView.setLines(2);
					textView.setTextColor(activity.getResources().getColor(R.color.textcolor_dark));
					textView.setText(carModels.get(i).getBrandName()
							+ carModels.get(i).getTypeName());
					// Badge setup for the user's own cars: "已验证" or "未验证" depending on
					// getHasConfirmed; any Throwable here is swallowed and the item is still added
					// without a finished badge.
					try {
						if ("true".equalsIgnoreCase(carModels.get(i).getIsMyCar())) {
							mCarType.setVisibility(View.VISIBLE);
							textView1.setVisibility(View.VISIBLE);
							if ("true".equalsIgnoreCase(carModels.get(i).getHasConfirmed())) {
								mCarType.setBackgroundResource(R.drawable.station_detail_mycar_type);
								textView1.setBackgroundResource(R.drawable.shape_bg_skin1_bottom);
								textView1.setText("已验证");
							} else {
								mCarType.setBackgroundResource(R.drawable.station_detail_mycar_type_error);
								textView1.setBackgroundResource(R.drawable.shape_bg_skin_bottom);
								textView1.setText("未验证");
							}
						} else {
							mCarType.setVisibility(View.GONE);
							textView1.setVisibility(View.GONE);
						}
					} catch (Throwable e) {
					}
					holder.carScrollLayout.addView(horizontalItemView);
				}
				// Restores the saved offset before the new listener starts recording, so a rebind
				// keeps the user's scroll position.
				holder.carScrollView.scrollTo(scrollX, 0);
				holder.carScrollView
						.setScrollViewListener(new OnScrollChangedListener() {

							@Override
							public void onScrollChanged(ObservableScrollView scrollView, int x,
									int y, int oldx, int oldy) {
								int scrollX = scrollView.getScrollX();
								int width = scrollView.getWidth();
								PlantStationDetailAdapter.this.scrollX = scrollX;
								// End-of-strip check: offset 500 plus width 400 equals content
								// width 900, so the static ObservableScrollView.overScrollLimit is
								// set to 20, which applies to every instance of that class.
								if ((scrollX + width) == holder.carScrollView.getChildAt(0)
										.getMeasuredWidth()) {
									ObservableScrollView.overScrollLimit = 20;
								}
							}
						});
				// The callback from the scroll view opens the full car list only when there are
				// more than 19 cars, the same threshold as the visible entry points below.
				holder.carScrollView.setScrollViewGoActivityListener(new SimpleCallback() {

					@Override
					public void onDone() {
						if (carModels.size() > 19) {
							Bundle bundle = new Bundle();
							bundle.putString("staID", currentStation.getStationId());
							bundle.putBoolean("isInVisible", true);
							activity.startNextActivity(bundle,
									MyLoveCarChoiceCarsActivity.class);
						}
					}
				});
				holder.carTypeContainer.setVisibility(View.VISIBLE);

			} else {
				holder.carTypeContainer.setVisibility(View.GONE);
			}
			// Twenty cars show both "much more" entries, nineteen hide them; both entries open the
			// same car choice screen.
			if (carModels.size() > 19) {
				holder.muchMoreCarLayout.setVisibility(View.VISIBLE);
				holder.muchMoreLayout.setVisibility(View.VISIBLE);
			} else {
				holder.muchMoreCarLayout.setVisibility(View.GONE);
				holder.muchMoreLayout.setVisibility(View.GONE);
			}
			holder.muchMoreCarLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("staID", currentStation.getStationId());
					bundle.putBoolean("isInVisible", true);
					activity.startNextActivity(bundle, MyLoveCarChoiceCarsActivity.class);
				}
			});
			holder.muchMoreLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("staID", currentStation.getStationId());
					bundle.putBoolean("isInVisible", true);
					activity.startNextActivity(bundle, MyLoveCarChoiceCarsActivity.class);
				}
			});
			// Dedicated stations hide the charge-count row here, but the personal-terminal check
			// below sets that row's visibility again in every case, so that check decides the
			// final state.
			if ("专用站".equals(currentStation.getStationType())) {
				holder.chargingUserLayout.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(orderCount)) {
				holder.chargingUserProgress.setVisibility(View.GONE);
				holder.chargingUserCountText.setText(orderCount + " 次");

				switch (AppState.skinType) {
				case 1:
					// The colour span covers everything but the last two characters, the space and
					// "次": orderCount "128" gives "128 次", length 5, and span 0 to 3 colours
					// "128"; skin types other than 1 and 2 keep the plain text set above.
					SpannableString string = new SpannableString(orderCount + " 次");
					string.setSpan(
							new ForegroundColorSpan(activity.getResources().getColor(
									R.color.skin1)), 0, string.length() - 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.chargingUserCountText.setText(string);
					break;
				case 2:
					SpannableString string2 = new SpannableString(orderCount + " 次");
					string2.setSpan(
							new ForegroundColorSpan(activity.getResources().getColor(
									R.color.skin2)), 0, string2.length() - 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.chargingUserCountText.setText(string2);
					break;
				}

			}
			// The row shows for personal-terminal stations; the first flag is compared ignoring
			// case and the second only as lowercase "true".
			if ("true".equalsIgnoreCase(currentStation.getIsPersonalTerminal())
					|| "true".equals(currentStation.getIsTeldPersonalTerminal())) {
				holder.chargingUserLayout.setVisibility(View.VISIBLE);
			} else {
				holder.chargingUserLayout.setVisibility(View.GONE);
			}
			// An open-air value of "1" gives "露天" plus the floor text, any other non-empty value
			// gives "非露天" plus the floor text, and an empty value hides the label.
			if (TextUtils.isEmpty(currentStation.getOpenAir())) {
				holder.parkInformText.setVisibility(View.GONE);
			} else {
				holder.parkInformText.setVisibility(View.VISIBLE);
				if (currentStation.getOpenAir().equals("1")) {
					holder.parkInformText.setText("露天" + currentStation.getFloor());
				} else {
					holder.parkInformText.setText("非露天" + currentStation.getFloor());
				}

			}
			if (TextUtils.isEmpty(currentStation.getHighLimit())) {
				holder.highLimitText.setVisibility(View.GONE);
			} else {
				holder.highLimitText.setVisibility(View.VISIBLE);
				holder.highLimitText.setText("限高" + currentStation.getHighLimit());
			}
			// Opens the recent-charge list with the models already loaded, the station id, the
			// page count and the personal flag.
			holder.chargingUserLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("recentlyPersonalChargeModels",
							(Serializable) personalChargeModels);
					bundle.putString("stationId", currentStation.getStationId());
					bundle.putInt("totaPage", totalPage);
					bundle.putBoolean("isPersonal", true);
					activity.startNextActivity(bundle, RecentlyChargePersonalActivity.class);
				}
			});
			// getPositionimgs must return an array, not null; when it has entries the click copies
			// them into a list and opens the image viewer at index 0.
			if (currentStation.getPositionimgs().length > 0) {
				holder.addressImageText.setVisibility(View.VISIBLE);
				holder.addressImageText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ArrayList<String> imgPaths = new ArrayList<String>();
						for (int i = 0; i < currentStation.getPositionimgs().length; i++) {
							imgPaths.add(currentStation.getPositionimgs()[i]);
						}
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("imgPaths", imgPaths);
						bundle.putInt("imgPosition", 0);
						activity.startNextActivity(bundle, ImageEyeActivity.class);
					}
				});
			} else {
				holder.addressImageText.setVisibility(View.GONE);
			}
			// A null or empty distance hides the label; otherwise it shows with the prefix "距离我 ".
			if (currentStation.getDistance() == null || "".equals(currentStation.getDistance())) {
				holder.distanceText.setVisibility(View.GONE);
			} else {
				holder.distanceText.setText("距离我 " + currentStation.getDistance());
			}
			// The call dialog gets both the prompt text and the bare number taken from the
			// station.
			holder.phoneLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.showCallDialog(
							"是否拨打电话" + currentStation.getOperatorPhone(),
							currentStation.getOperatorPhone());
				}
			});
			holder.phoneText.setText(currentStation.getOperatorPhone());
			holder.priceText.setText(currentStation.getPriceDesc());
			holder.parkingText.setText(currentStation.getParkFee());
			holder.fromText.setText(currentStation.getPayType());
			// A null fee or "未知" shows the hint and makes the parking row open
			// OptionReceiveActivity with type "7" and request code 11, so the result returns to
			// the activity's onActivityResult.
			if (currentStation.getParkFee() == null || currentStation.getParkFee().equals("未知")) {
				holder.parkingKnowText.setVisibility(View.VISIBLE);
				holder.parkingLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle options = new Bundle();
						options.putString("type", "7");
						options.putString("stationId", currentStation.getStationId());
						options.putString("stationName", currentStation.getStationName());
						activity.startNextActivityForResult(options,
								OptionReceiveActivity.class, 11);
					}
				});
			}

			holder.openTimeText.setText(currentStation.getBusinessHours());

			// Personal-terminal stations relabel the owner field and describe the pile type, then
			// show the first terminal in a card; any exception from bindTerminalInfo, such as an
			// empty terminalModels list, hides that card instead of failing the bind.
			if ("true".equalsIgnoreCase(currentStation.getIsPersonalTerminal())) {
				holder.operatorText.setText("个人桩类型");
				((LineTextView) view.findViewById(R.id.plantOperator)).setColor(
						activity.getResources().getColor(R.color.textcolor_light)).setText(
						"个人桩类型");
				if ("true".equalsIgnoreCase(currentStation.getIsTeldPersonalTerminal())) {
					holder.operatorText.setText("安途个人桩");

				} else {
					holder.operatorText.setText("非安途个人桩，未联网，预约成功后需联系桩主启动充电");
				}
				try {
					bindTerminalInfo(view);
				} catch (Exception e) {
					e.printStackTrace();
					holder.personalPileLayout.setVisibility(View.GONE);
				}
			} else {
				holder.operatorText.setText(currentStation.getOperatorName());
			}
			// For personal-terminal stations the phone label becomes "桩主电话"; bindViews sets "服务电话"
			// on each newly inflated row.
			if ("true".equalsIgnoreCase(currentStation.getIsPersonalTerminal())) {
				((LineTextView) view.findViewById(R.id.phoneNumberTxt)).setColor(
						activity.getResources().getColor(R.color.textcolor_light)).setText("桩主电话");

			}
			holder.netCommentsText.setText(currentStation.getParkFee());
			// commentCount must parse as an integer: "5" gives "网友评论(5)", while "0" gives the bare
			// title.
			if (Integer.parseInt(commentCount) > 0) {
				holder.netCommentsText.setText("网友评论(" + commentCount + ")");
			} else {
				holder.netCommentsText.setText("网友评论");
			}
			// Logged-out users go to login; otherwise firstLoad is set on the activity before the
			// add-comment screen opens.
			holder.myCommentsText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AppState.userInfo == null) {
						activity.startNextActivity(null, LoginActivity.class);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("stationId", currentStation.getStationId());
						activity.firstLoad = true;
						activity.startNextActivity(bundle, StationAddCommentActivity.class);
					}
				}
			});
			// One comment shows only the first card; two show both cards plus an "all comments"
			// link when commentCount exceeds 2; with three or more entries neither inner branch
			// runs, so the cards are not rebound here.
			if (activity.stationComments.size() > 0) {
				if (activity.stationComments.size() == 1) {
					holder.comment2Layout.setVisibility(View.GONE);
					holder.allNetCommentText.setVisibility(View.GONE);
					bindTopComment(holder);
				} else if (activity.stationComments.size() == 2) {
					holder.comment2Layout.setVisibility(View.VISIBLE);
					bindTopComment(holder);
					bindSecondComment(holder);
					if (Integer.parseInt(commentCount) > 2) {
						holder.allNetCommentText.setVisibility(View.VISIBLE);
						holder.allNetCommentText.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// curTagPosition -1 opens the tag list without a selected tag, and
								// lastTagIndex tells it how many tags the detail row showed.
								Bundle bundle = new Bundle();
								bundle.putInt("curTagPosition", -1);
								bundle.putInt("tagMaxPosition", lastTagIndex);
								bundle.putSerializable("tagInfo", (Serializable) tagInfos);
								bundle.putString("stationName", activity.stationComments.get(0)
										.getStationName());
								bundle.putString("stationID", activity.stationComments.get(0)
										.getStationId());
								activity.firstLoad = true;

								activity.startNextActivity(bundle,
										StationCommentTagListActivity.class);
							}
						});
					} else {
						holder.allNetCommentText.setVisibility(View.GONE);

					}
				}
				holder.commentLayout.setVisibility(View.VISIBLE);
				holder.addCommentLayout.setVisibility(View.GONE);
				holder.myCommentsText.setVisibility(View.VISIBLE);

			} else {
				// With no comments the add-comment prompt replaces the comment block, and
				// myCommentsText becomes INVISIBLE so its space is kept.
				holder.addCommentText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (AppState.userInfo == null) {
							activity.startNextActivity(null, LoginActivity.class);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("stationId", currentStation.getStationId());
							activity.firstLoad = true;
							activity.startNextActivity(bundle, StationAddCommentActivity.class);
						}
					}
				});
				holder.commentLayout.setVisibility(View.GONE);
				holder.addCommentLayout.setVisibility(View.VISIBLE);
				holder.myCommentsText.setVisibility(View.INVISIBLE);

			}

		}

		// The placeholder and the detail row are both returned through this single exit.
		return view;
	}

	/**
	 * Shows terminalModels.get(0) in the personal pile card and hides both station-level counter
	 * layouts; an empty list throws IndexOutOfBoundsException, which getView catches.
	 */
	private void bindTerminalInfo(View view) {
		holder.oldTerminalLayout.setVisibility(View.GONE);
		holder.newTerminalLayout.setVisibility(View.GONE);

		selectedTerminal = terminalModels.get(0);
		// A terminal without a code hides the card and skips all of the binding below.
		if (TextUtils.isEmpty(selectedTerminal.getTerminalCode())) {
			holder.personalPileLayout.setVisibility(View.GONE);
		} else {
			holder.personalPileLayout.setVisibility(View.VISIBLE);
			// The terminal screen receives the code and an empty terminalJson; the click is
			// ignored if the code has become empty by then.
			holder.terminalLineLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(selectedTerminal.getTerminalCode())) {

						Bundle bundle = new Bundle();
						bundle.putString("terminalCode", selectedTerminal.getTerminalCode());
						bundle.putString("terminalJson", "");
						bundle.putString("umengPathStr", "stationDetailsActivity_terminallistview");
						activity.startNextActivity(bundle, TerminalDetailsActivity.class);
					}
				}
			});

			// Despite its name, blue holds the textcolor_unable colour and is passed to
			// setTerminalTextColor for greyed-out states.
			int blue = activity.getBaseContext().getResources().getColor(R.color.textcolor_unable);
			int deepBlue = activity.getBaseContext().getResources()
					.getColor(R.color.textcolor_deep);
			int darkGrey = activity.getBaseContext().getResources().getColor(R.color.textcolor_dark);
			holder.terminalName.setVisibility(View.GONE);
			view.findViewById(R.id.terminalNamebg).setVisibility(View.VISIBLE);
			holder.arrowView.setVisibility(View.VISIBLE);
			holder.terminalLine.setVisibility(View.INVISIBLE);

			// Three styling paths: a personal terminal whose second flag is "false" gets normal
			// colours whatever its state; state codes "03" and "07" are greyed out; every other
			// terminal gets normal colours plus a badge chosen by its state code.
			if ("true".equals(selectedTerminal.getIsPersonalTerminal())
					&& "false".equals(selectedTerminal.getIsTeldPersonalTerminal())) {
				holder.terminalTypeTitle.setTextColor(deepBlue);
				holder.terminalInterfaceTitle.setTextColor(deepBlue);
				holder.terminalNumber.setTextColor(darkGrey);
				holder.terminalType.setTextColor(darkGrey);
				holder.terminalInterface.setTextColor(darkGrey);
				holder.voltageText.setTextColor(darkGrey);
				holder.powerText.setTextColor(darkGrey);
				holder.powerAuxiliaryText.setTextColor(darkGrey);
				holder.voltage.setTextColor(deepBlue);
				holder.power.setTextColor(deepBlue);
				holder.powerAuxiliary.setTextColor(deepBlue);
				holder.terminalOpen.setBackgroundResource(R.drawable.hollow_round_corners_orange);
				holder.terminalOpen.setTextColor(activity.getBaseContext().getResources()
						.getColor(R.color.spcolor1));

				holder.terminalState.setBackgroundResource(R.drawable.solid_rund_corners_grey);
				holder.terminalCollectFlag.setImageResource(R.drawable.plant_collected_flag);

				if ("Y".equalsIgnoreCase(selectedTerminal.getIsFast())) {
					holder.terminalFastOrSlow
							.setBackgroundResource(R.drawable.solid_rund_corners_red);
				} else {
					holder.terminalFastOrSlow
							.setBackgroundResource(R.drawable.solid_rund_corners_green);
				}

			} else if ("03".equals(selectedTerminal.getStateCode())
					|| "07".equals(selectedTerminal.getStateCode())) {
				setTerminalTextColor(blue);
			} else {

				holder.terminalTypeTitle.setTextColor(deepBlue);
				holder.terminalInterfaceTitle.setTextColor(deepBlue);
				holder.terminalNumber.setTextColor(darkGrey);
				holder.terminalType.setTextColor(darkGrey);
				holder.terminalInterface.setTextColor(darkGrey);
				holder.voltageText.setTextColor(darkGrey);
				holder.powerText.setTextColor(darkGrey);
				holder.powerAuxiliaryText.setTextColor(darkGrey);
				holder.voltage.setTextColor(deepBlue);
				holder.power.setTextColor(deepBlue);
				holder.powerAuxiliary.setTextColor(deepBlue);
				holder.terminalOpen.setBackgroundResource(R.drawable.hollow_round_corners_orange);
				holder.terminalOpen.setTextColor(activity.getBaseContext().getResources()
						.getColor(R.color.spcolor1));

				holder.terminalState.setBackgroundResource(R.drawable.solid_rund_corners_grey);
				holder.terminalCollectFlag.setImageResource(R.drawable.plant_collected_flag);
				// A switch on a String throws NullPointerException when getStateCode returns null,
				// so this path needs a non-null code.
				switch (selectedTerminal.getStateCode()) {
				// Code "01" gives a green state badge, "04" and "05" a blue one, and the fast
				// badge is red for fast terminals and green for others; any other code turns both
				// badges grey.
				case "01":
					holder.terminalState.setBackgroundResource(R.drawable.solid_rund_corners_green);
					if ("Y".equalsIgnoreCase(selectedTerminal.getIsFast())) {
						holder.terminalFastOrSlow
								.setBackgroundResource(R.drawable.solid_rund_corners_red);
					} else {
						holder.terminalFastOrSlow
								.setBackgroundResource(R.drawable.solid_rund_corners_green);
					}
					break;
				case "04":
				case "05":
					holder.terminalState.setBackgroundResource(R.drawable.solid_rund_corners_blue);
					if ("Y".equalsIgnoreCase(selectedTerminal.getIsFast())) {
						holder.terminalFastOrSlow
								.setBackgroundResource(R.drawable.solid_rund_corners_red);
					} else {
						holder.terminalFastOrSlow
								.setBackgroundResource(R.drawable.solid_rund_corners_green);
					}
					break;
				default:
					holder.terminalState.setBackgroundResource(R.drawable.solid_rund_corners_grey);
					holder.terminalFastOrSlow.setBackgroundResource(R.drawable.solid_rund_corners_grey);
					break;
				}
			}

			// Builds the chip list in a fixed order: a reservation chip if one applies, the park
			// number chip in every case, then the lock and park-state chips when their names are
			// non-empty.
			List<PlantTerminalListModel> terminalOperate = new ArrayList<PlantTerminalListModel>();
			PlantTerminalListModel resModel = new PlantTerminalListModel();
			// Reservation chip: a terminal that supports ordering and can be ordered gets type 2
			// "可预约"; one that cannot be ordered with reason code "1" gets type 1 "已预约"; any other
			// reason adds no chip.
			if ("true".equalsIgnoreCase(selectedTerminal.getSupportOrder())) {
				if ("true".equalsIgnoreCase(selectedTerminal.getCanOrder())) {
					resModel.setType(2);

					resModel.setName("可预约");
				} else {
					if ("1".equals(selectedTerminal.getCanNotOrderReasonCode())) {
						resModel.setType(1);
						resModel.setName("已预约");
					}
				}
			}
			PlantTerminalListModel parkIdModel = new PlantTerminalListModel();
			// An empty park value or "无" shows "车位号 无"; any other value is shown as it is.
			if (TextUtils.isEmpty(selectedTerminal.getPark())
					|| "无".equals(selectedTerminal.getPark())) {
				parkIdModel.setName("车位号 无");
				parkIdModel.setType(0);
			} else {
				parkIdModel.setName(selectedTerminal.getPark());
				parkIdModel.setType(0);
			}
			PlantTerminalListModel lockModel = new PlantTerminalListModel();
			if (!TextUtils.isEmpty(selectedTerminal.getLockStateName())) {
				lockModel.setType(0);
				lockModel.setName(selectedTerminal.getLockStateName());
			}
			PlantTerminalListModel pakStateModel = new PlantTerminalListModel();
			if (!TextUtils.isEmpty(selectedTerminal.getParkStateName())) {
				pakStateModel.setType(0);
				pakStateModel.setName(selectedTerminal.getParkStateName());
			}

			// A chip whose name was never set stays null and is left out of the list.
			if (resModel.getName() != null) {
				terminalOperate.add(resModel);
			}
			terminalOperate.add(parkIdModel);
			if (lockModel.getName() != null) {
				terminalOperate.add(lockModel);
			}
			if (pakStateModel.getName() != null) {
				terminalOperate.add(pakStateModel);
			}

			terminalAdapter = new ParkListAdapter(activity, terminalOperate);
			// The chip adapter's unavailable flag follows the same "03"/"07" test as the
			// greyed-out styling above.
			if ("03".equals(selectedTerminal.getStateCode())
					|| "07".equals(selectedTerminal.getStateCode())) {
				terminalAdapter.unavailable = true;

			} else {
				terminalAdapter.unavailable = false;
			}
			holder.terminalParkList.setTeldAutoReLineAdapter(terminalAdapter);

			// The move-car button appears only for state code "04", and then only for a logged-out
			// user or when a charge user id is set and differs from the current user's id.
			if (!"04".equals(selectedTerminal.getStateCode())) {
				holder.terminalMoveCar.setVisibility(View.INVISIBLE);
			} else {

				if (AppState.userInfo == null) {
					holder.terminalMoveCar.setVisibility(View.VISIBLE);
				} else if (!AppState.userInfo.getUserID().equals(
						selectedTerminal.getChargeUserId())
						&& !"".equals(selectedTerminal.getChargeUserId())
						&& selectedTerminal.getChargeUserId() != null) {
					holder.terminalMoveCar.setVisibility(View.VISIBLE);
				} else {
					holder.terminalMoveCar.setVisibility(View.INVISIBLE);
				}
			}
			// Logged-out users are sent to login; otherwise the activity's move-car dialog gets
			// the charging user's id and name.
			holder.terminalMoveCar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AppState.userInfo == null) {
						activity.startNextActivity(null, LoginActivity.class);
					} else {

						activity.showMoveCarDialog(selectedTerminal.getChargeUserId(),
								selectedTerminal.getChargeUserName());
					}
				}
			});

			holder.terminalState.setText(selectedTerminal.getStateName());
			if ("Y".equalsIgnoreCase(selectedTerminal.getCollected())) {
				holder.terminalCollectFlag.setVisibility(View.VISIBLE);
			} else {
				holder.terminalCollectFlag.setVisibility(View.INVISIBLE);
			}
			holder.terminalNumber.setText(selectedTerminal.getTerminalCode());
			holder.terminalType.setText(selectedTerminal.getTerminalType());
			holder.terminalInterface.setText(selectedTerminal.getChargeInterface());

			// Maintenance and out-of-hours states run after the styling above, so their grey
			// colours and hidden move-car button override it; maintenance is checked first.
			if (selectedTerminal.isInMaintenance()) {
				holder.terminalMoveCar.setVisibility(View.INVISIBLE);
				holder.stationStateImage.setVisibility(View.VISIBLE);
				holder.stationStateImage.setImageResource(R.drawable.termina_repair);
				setTerminalTextColor(blue);
			} else {

				if (!selectedTerminal.isInBusinessHour()) {
					holder.terminalMoveCar.setVisibility(View.INVISIBLE);
					holder.stationStateImage.setVisibility(View.VISIBLE);
					holder.stationStateImage.setImageResource(R.drawable.termina_rest_business);
					setTerminalTextColor(blue);
				} else {
					holder.stationStateImage.setVisibility(View.GONE);
				}
			}
			// The state icon explains itself when tapped: a repair message during maintenance, or
			// the business hours when outside them and a description exists.
			holder.stationStateImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectedTerminal.isInMaintenance()) {
						activity.showAlertDialog("工程师正在紧急抢修设备，请先选择其他终端充电");
					} else if (!selectedTerminal.isInBusinessHour()) {
						if (!TextUtils.isEmpty(selectedTerminal.getBusinessHourDesc())) {
							activity.showAlertDialog("营业时间："
									+ selectedTerminal.getBusinessHourDesc());
						}

					}

				}
			});

			// getNotOpenOutside "Y", compared ignoring case, shows the label; any other value
			// hides it but keeps its space.
			if ("Y".equalsIgnoreCase(selectedTerminal.getNotOpenOutside())) {
				holder.terminalOpen.setVisibility(View.VISIBLE);
			} else {
				holder.terminalOpen.setVisibility(View.INVISIBLE);
			}

			holder.terminalFastOrSlow.setVisibility(View.VISIBLE);
			holder.terminalState.setVisibility(View.VISIBLE);
			// Fast terminals, marked "Y" in any case, show "快"; every other value shows "慢".
			if ("Y".equalsIgnoreCase(selectedTerminal.getIsFast())) {
				holder.terminalFastOrSlow.setText("快");
			} else {

				holder.terminalFastOrSlow.setText("慢");
			}

			// Each electrical row is hidden when its value is empty, so only the rows with data
			// show.
			if (TextUtils.isEmpty(selectedTerminal.getVoltage())) {

				holder.voltageLayout.setVisibility(View.GONE);
			} else {
				holder.voltageLayout.setVisibility(View.VISIBLE);
				holder.voltageText.setText(selectedTerminal.getVoltage());
			}
			if (TextUtils.isEmpty(selectedTerminal.getPower())) {

				holder.powerLayout.setVisibility(View.GONE);
			} else {
				holder.powerLayout.setVisibility(View.VISIBLE);
				holder.powerText.setText(selectedTerminal.getPower());
			}
			if (TextUtils.isEmpty(selectedTerminal.getPowerAuxiliary())) {

				holder.powerAuxiliaryLayout.setVisibility(View.GONE);
			} else {
				holder.powerAuxiliaryLayout.setVisibility(View.VISIBLE);
				holder.powerAuxiliaryText.setText(selectedTerminal.getPowerAuxiliary());
			}
		}

	}

	/**
	 * Greys the whole terminal card: every text view takes the given colour and every badge
	 * switches to its grey background, including the grey collect flag.
	 */
	private void setTerminalTextColor(int blue) {
		holder.terminalTypeTitle.setTextColor(blue);
		holder.terminalInterfaceTitle.setTextColor(blue);
		holder.terminalNumber.setTextColor(blue);
		holder.terminalType.setTextColor(blue);
		holder.terminalInterface.setTextColor(blue);
		holder.terminalOpen.setTextColor(blue);
		holder.voltageText.setTextColor(blue);
		holder.powerText.setTextColor(blue);
		holder.powerAuxiliaryText.setTextColor(blue);
		holder.voltage.setTextColor(blue);
		holder.power.setTextColor(blue);
		holder.powerAuxiliary.setTextColor(blue);

		holder.terminalCollectFlag.setImageResource(R.drawable.plant_collected_flag_gray);

		holder.terminalState.setBackgroundResource(R.drawable.solid_rund_corners_grey);
		holder.terminalOpen.setBackgroundResource(R.drawable.hollow_round_corners_gray);
		holder.terminalFastOrSlow.setBackgroundResource(R.drawable.solid_rund_corners_grey);
	}

	/**
	 * 清空筛选器筛选选中状态
	 */
	private void clearFilterSelections() {
		for (int l1 = 0; l1 < activity.terminalListFragment.filterConditions.size(); l1++) {
			for (int l2 = 0; l2 < activity.terminalListFragment.filterConditions.get(l1).getFilterItem().size(); l2++) {
				activity.terminalListFragment.filterConditions.get(l1).getFilterItem().get(l2)
						.setSelectedFlag(false);
				activity.terminalListFragment.filterConditions.get(l1).getFilterItem().get(l2)
						.setLastSelectedFlag(false);
			}
		}
	}

	/**
	 * Rebuilds the tag rows from scratch on every bind: existing rows are removed, the row count
	 * and width are reset, and tags are placed in order until a third row would be needed.
	 */
	private void updateTagLayout() {
		if (tagInfos.size() > 0 && !tagsCollapsed) {
			holder.tagLayout.setVisibility(View.VISIBLE);
			holder.tagLine.setVisibility(View.VISIBLE);
			tagRowCount = 0;
			tagLineWidth = 0;
			holder.tagLayout.removeAllViews();
			// The loop stops once tagRowCount passes 2, which happens when addTagView tries to
			// open a third row, so later tags are skipped.
			for (int i = 0; (i < tagInfos.size() && tagRowCount <= 2); i++) {
				// The newest row is passed in so the next tag can join it; for the first tag no
				// row exists and null makes addTagView create one.
				if (holder.tagLayout.getChildCount() > 0) {
					addTagView(
							tagInfos.get(i),
							((LinearLayout) holder.tagLayout.getChildAt(holder.tagLayout
									.getChildCount() - 1)), holder.tagLayout, i);
				} else {
					addTagView(tagInfos.get(i), null, holder.tagLayout, i);
				}
			}
		} else {
			holder.tagLayout.setVisibility(View.GONE);
			holder.tagLine.setVisibility(View.GONE);
		}

	}

	/**
	 * Places one tag either at the end of the current row or at the start of a new one; the text
	 * is measured with no size limit first, because it is not attached yet and its width decides
	 * where it goes.
	 */
	private void addTagView(final TagInfo tagInfo, LinearLayout itemLayout,
			LinearLayout parent, final int tagPosition) {
		TextView textView = new TextView(activity);
		textView.setTextSize(13);
		textView.setTextColor(activity.getResources().getColorStateList(R.color.temp_text));
		// Skin types other than 1 and 2 keep the TextView's default background.
		switch (AppState.skinType) {
		case 1:
			textView.setBackgroundResource(R.drawable.plant_tag_click_pressed);
			break;
		case 2:
			textView.setBackgroundResource(R.drawable.plant_tag_click_pressed_skin2);
			break;

		}
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setText(tagInfo.getTagName() + "(" + tagInfo.getCommentNum() + ")");
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, TeldUtils.dp2px(30));
		textView.setLayoutParams(linearParams);
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the tag as checked on the shared TagInfo and opens the tag list at this
				// tag's index.
				tagInfo.setCheckedFlag(true);
				Bundle bundle = new Bundle();
				bundle.putString("stationName", currentStation.getStationName());
				bundle.putString("stationID", currentStation.getStationId());
				bundle.putInt("curTagPosition", tagPosition);
				bundle.putInt("tagMaxPosition", lastTagIndex);
				bundle.putSerializable("tagInfo", (Serializable) tagInfos);
				activity.firstLoad = true;

				activity.startNextActivity(bundle, StationCommentTagListActivity.class);

			}
		});
		textView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		// Fit test: if 7dp is 14px and Defaults.mode minus 30dp is 600px, a row at 500px with a
		// 80px tag reaches 594, which fits; a further 50px tag would reach 658, so it starts a new
		// row.
		if (tagLineWidth + textView.getMeasuredWidth() + TeldUtils.dp2px(7) < Defaults.mode
				- TeldUtils.dp2px(30)) {
			tagLineWidth = tagLineWidth + textView.getMeasuredWidth() + TeldUtils.dp2px(7);
			// Only the first tag reaches here with no row; it creates row one, and the guard below
			// returns without adding anything if the row limit is already passed.
			if (itemLayout == null) {
				itemLayout = new LinearLayout(activity);
				itemLayout.setOrientation(LinearLayout.HORIZONTAL);
				itemLayout.setLayoutParams(new LinearLayout.LayoutParams(
						Defaults.mode - TeldUtils.dp2px(30), TeldUtils.dp2px(31)));
				itemLayout.setGravity(Gravity.CENTER_VERTICAL);
				tagRowCount++;
				if (tagRowCount > 2) {
					return;
				}
				parent.addView(itemLayout);
			}
			// Updated only when a tag is actually placed, so it ends as the index of the last
			// visible tag.
			lastTagIndex = tagPosition;
			itemLayout.addView(textView);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView
					.getLayoutParams();
			layoutParams.rightMargin = TeldUtils.dp2px(7);
		} else {
			// New row with a 10dp top margin; its width restarts from this tag alone, and when the
			// count reaches 3 the tag is dropped without a row.
			tagRowCount++;
			if (tagRowCount <= 2) {
				LinearLayout linearLayout = new LinearLayout(activity);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
						Defaults.mode - TeldUtils.dp2px(30), TeldUtils.dp2px(31)));
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
				lastTagIndex = tagPosition;
				linearLayout.addView(textView);
				parent.addView(linearLayout);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout
						.getLayoutParams();
				layoutParams.topMargin = TeldUtils.dp2px(10);
				LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) textView
						.getLayoutParams();
				layoutParams2.rightMargin = TeldUtils.dp2px(7);
				tagLineWidth = textView.getMeasuredWidth() + TeldUtils.dp2px(7);
			}
		}
	}

	/**
	 * 绑定最热评论
	 * 
	 * @param holder
	 */

	private void bindTopComment(final StationDetailHolder holder) {
		topComment = activity.stationComments.get(0);
		holder.comment1Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("scid", topComment.getID());
				activity.startNextActivity(bundle, DynamicDetailActivity.class);
			}
		});

		// The avatar placeholder depends on the gender text; any value other than "女" uses the
		// skin1 head image.
		if ("女".equals(topComment.getGender())) {

			ImageLoader.loadImage(holder.comment1Avatar, topComment.getFilePath(),
					R.drawable.skin2_head);
		} else {
			ImageLoader.loadImage(holder.comment1Avatar, topComment.getFilePath(),
					R.drawable.skin1_head);
		}

		if (!TextUtils.isEmpty(topComment.getUserLv())) {
			holder.memberGradeText1.setVisibility(View.VISIBLE);
			holder.memberGradeText1.setText("L" + topComment.getUserLv());
		} else {
			holder.memberGradeText1.setVisibility(View.GONE);
		}
		holder.comment1Avatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("UserId", topComment.getUser());
				bundle.putString("HeadImg", topComment.getFilePath());
				bundle.putString("NickName", topComment.getAlias());
				activity.startNextActivity(bundle, MyCommentListActivity.class);

			}
		});
		holder.comment1Nick.setText(topComment.getAlias());
		holder.comment1Nick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("UserId", topComment.getUser());
				bundle.putString("HeadImg", topComment.getFilePath());
				bundle.putString("NickName", topComment.getAlias());
				activity.startNextActivity(bundle, MyCommentListActivity.class);
			}
		});
		holder.comment1Time.setText(topComment.getTimeValue());
		// getScore must be decimal text, because Float.parseFloat throws on anything else.
		holder.comment1Rating.setRating(Float.parseFloat(topComment.getScore()));
		// An empty comment hides the text and clears its copy text, so a recycled card cannot copy
		// the text of an earlier comment.
		if (topComment.getContent() == null || "".equals(topComment.getContent())) {
			holder.comment1Text.setVisibility(View.GONE);
			holder.comment1Text.setNeedCopyTxtStr("");
		} else {
			holder.comment1Text.setVisibility(View.VISIBLE);
			holder.comment1Text.setText(topComment.getContent());
			holder.comment1Text.setNeedCopyTxtStr(activity.stationComments.get(0).getContent());
		}
		holder.comment1Text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("scid", topComment.getID());
				activity.startNextActivity(bundle, DynamicDetailActivity.class);
			}

		});
		// Up to three thumbnails show; with more than three, the first three show and the badge
		// gives the full count, e.g. 5 images give three thumbnails and "5".
		switch (topComment.getImgs().size()) {
		case 0:
			holder.comment1ImageLayout.setVisibility(View.GONE);
			break;
		case 1:
			holder.comment1ImageLayout.setVisibility(View.VISIBLE);
			holder.comment1Image1.setVisibility(View.VISIBLE);
			holder.comment1Image2.setVisibility(View.GONE);
			holder.comment1Image3.setVisibility(View.GONE);
			ImageLoader.loadImage(holder.comment1Image1, topComment.getImgs().get(0)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
			holder.comment1ImageCount.setVisibility(View.GONE);
			break;
		case 2:
			holder.comment1ImageLayout.setVisibility(View.VISIBLE);
			holder.comment1Image1.setVisibility(View.VISIBLE);
			holder.comment1Image2.setVisibility(View.VISIBLE);
			holder.comment1Image3.setVisibility(View.GONE);
			ImageLoader.loadImage(holder.comment1Image1, topComment.getImgs().get(0)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
			ImageLoader.loadImage(holder.comment1Image2, topComment.getImgs().get(1)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
			holder.comment1ImageCount.setVisibility(View.GONE);
			break;
		case 3:
			holder.comment1ImageLayout.setVisibility(View.VISIBLE);
			holder.comment1Image1.setVisibility(View.VISIBLE);
			holder.comment1Image2.setVisibility(View.VISIBLE);
			holder.comment1Image3.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(holder.comment1Image1, topComment.getImgs().get(0)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
			ImageLoader.loadImage(holder.comment1Image2, topComment.getImgs().get(1)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
			ImageLoader.loadImage(holder.comment1Image3, topComment.getImgs().get(2)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
			holder.comment1ImageCount.setVisibility(View.GONE);
			break;
		default:
			holder.comment1ImageLayout.setVisibility(View.VISIBLE);
			holder.comment1Image1.setVisibility(View.VISIBLE);
			holder.comment1Image2.setVisibility(View.VISIBLE);
			holder.comment1Image3.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(holder.comment1Image1, topComment.getImgs().get(0)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
			ImageLoader.loadImage(holder.comment1Image2, topComment.getImgs().get(1)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
			ImageLoader.loadImage(holder.comment1Image3, topComment.getImgs().get(2)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
			holder.comment1ImageCount.setVisibility(View.VISIBLE);
			holder.comment1ImageCount.setText("" + topComment.getImgs().size());
			break;
		}

		// Thumbnails load getDiagramImgUrl, while openCommentImages collects getImgURL for every
		// image and opens the viewer at the tapped index.
		holder.comment1Image1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				openCommentImages(topComment, 0);

			}
		});
		holder.comment1Image2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openCommentImages(topComment, 1);

			}
		});
		holder.comment1Image3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openCommentImages(topComment, 2);
			}
		});

		// The praise toggle updates the model locally, sends the change through
		// activity.praiseComment, then calls notifyDataSetChanged so the icon, count and liker
		// list redraw.
		holder.comment1PraiseClick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (AppState.userInfo == null) {

					activity.startNextActivity(null, LoginActivity.class);
				} else {

					// Unpraise sends "0", removes the current user's entry from the likers and
					// lowers AllPrais by one, e.g. "4" becomes "3"; AllPrais must parse as an
					// integer.
					if (topComment.isPrais()) {
						activity.praiseComment(topComment.getID(), "0");
						for (int i = 0; i < topComment.getLikeUser().size(); i++) {
							if (topComment.getLikeUser().get(i).getUser()
									.equals(AppState.userInfo.getUserID())) {
								topComment.getLikeUser().remove(i);
								topComment.setPrais(false);
								activity.stationComments
										.get(0)
										.setAllPrais(
												""
														+ (Integer
																.parseInt(activity.stationComments
																		.get(0).getAllPrais()) - 1));
							}
						}
					} else {
						// Praise adds an entry built from the logged-in user's profile, raises
						// AllPrais by one, e.g. "3" becomes "4", and sends "1".
						MyCommentsLikeUserModel anAuserModel = new MyCommentsLikeUserModel();
						anAuserModel.setAlias(AppState.userInfo.getAlias());
						anAuserModel.setFilePath(AppState.userInfo.getHeadImg());
						anAuserModel.setGender(AppState.userInfo.getGenderSex());
						anAuserModel.setUser(AppState.userInfo.getUserID());
						topComment.getLikeUser().add(anAuserModel);
						topComment.setPrais(true);
						activity.stationComments.get(0).setAllPrais(
								""
										+ (Integer.parseInt(activity.stationComments.get(0)
												.getAllPrais()) + 1));
						int praise = 1;
						activity.praiseComment(topComment.getID(), praise + "");
					}

					notifyDataSetChanged();
				}
			}
		});
		holder.comment1ReplyClick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (AppState.userInfo == null) {

					activity.startNextActivity(null, LoginActivity.class);
				} else {

					// The comment id is passed as both the target comment and the replied-to item,
					// with empty reply-user fields; tabState 0 marks the first card for the
					// activity.
					activity.showCommentInput(topComment.getID(), topComment.getID(), "", "");

					activity.tabState = 0;
				}
			}
		});

		// The loop can only set the praised flag to true, never false, from the liker list;
		// logged-out users see the unselected icon.
		if (AppState.userInfo == null) {

			holder.comment1PraiseIcon.setImageResource(R.drawable.praise_nor);
		} else {
			for (int i = 0; i < topComment.getLikeUser().size(); i++) {
				if (AppState.userInfo.getUserID().equals(topComment.getLikeUser().get(i).getUser())) {
					topComment.setPrais(true);
				}
			}

			if (topComment.isPrais()) {

				holder.comment1PraiseIcon.setImageResource(R.drawable.praise_sel);
			} else {

				holder.comment1PraiseIcon.setImageResource(R.drawable.praise_nor);
			}

		}
		holder.comment1Browse.setVisibility(View.INVISIBLE);
		// AllPrais "0" shows "赞" alone; any other text is appended, e.g. "赞12".
		if ("0".equals(topComment.getAllPrais())) {
			holder.comment1PraiseText.setText("赞");
		} else {
			holder.comment1PraiseText.setText("赞" + topComment.getAllPrais());
		}
		if ((topComment.getReply().size()) <= 0) {
			holder.comment1ReplyText.setText("评论");
		} else {
			holder.comment1ReplyText.setText("评论" + (topComment.getReply().size()));

		}

		// More than five replies start collapsed to the first five with a "查看全部N条评论" link; once
		// expanded, all replies show and the link reads "收起".
		if (topComment.getReply() == null || topComment.getReply().size() <= 0) {
			holder.comment1ReplyLayout.setVisibility(View.GONE);
		} else {
			holder.comment1ReplyLayout.setVisibility(View.VISIBLE);
			int replyCount = topComment.getReply().size();
			if (topComment.isLookAllLiset()) {
				if (replyCount > 5) {
					holder.comment1ReplyMore.setVisibility(View.VISIBLE);
					holder.comment1ReplyMore.setText("收起");
				} else {
					holder.comment1ReplyMore.setVisibility(View.GONE);
				}
				bindReplies(topComment.getReply(), topComment, holder.comment1Replies, 0);
			} else {
				if (replyCount > 5) {
					holder.comment1ReplyMore.setVisibility(View.VISIBLE);
					holder.comment1ReplyMore.setText("查看全部" + topComment.getReply().size() + "条评论");
					List<MyCommentsReplyModel> replies = new ArrayList<MyCommentsReplyModel>();
					// Copies the first five replies from stationComments.get(0), which is the same
					// object as topComment.
					for (int i = 0; i < 5; i++) {
						replies.add(activity.stationComments.get(0).getReply().get(i));
					}
					bindReplies(replies, topComment, holder.comment1Replies, 0);
					// The link flips isLookAllLiset, sets tabState to 2 when collapsing or 0 when
					// expanding, and calls notifyDataSetChanged so the next bind draws the
					// matching list.
					holder.comment1ReplyMore.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (topComment.isLookAllLiset()) {
								topComment.setLookAllLiset(false);
								activity.tabState = 2;
								holder.comment1ReplyMore.setText("查看全部"
										+ activity.stationComments.get(0).getReply().size()
										+ "条评论");
							} else {
								activity.tabState = 0;
								topComment.setLookAllLiset(true);
								holder.comment1ReplyMore.setText("收起");
							}
							notifyDataSetChanged();
						}
					});
				} else {
					holder.comment1ReplyMore.setVisibility(View.GONE);
					bindReplies(topComment.getReply(), topComment, holder.comment1Replies, 0);
				}
			}
		}
		// Likers are bound for every comment; the footer below is hidden only when there are
		// neither likers nor replies.
		bindLikeUsers(holder.comment1PraiseLayout, holder.comment1PraiserText,
				activity.stationComments.get(0));
		if (topComment.getLikeUser().size() <= 0 && topComment.getReply().size() <= 0) {
			holder.comment1Footer.setVisibility(View.GONE);
		} else {
			holder.comment1Footer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绑定次热评论
	 * 
	 * @param holder
	 */
	private void bindSecondComment(final StationDetailHolder holder) {
		holder.comment2Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Bundle bundle = new Bundle();
				bundle.putString("scid", activity.stationComments.get(1).getID());
				activity.startNextActivity(bundle, DynamicDetailActivity.class);
			}
		});
		if (!TextUtils.isEmpty(activity.stationComments.get(1).getUserLv())) {
			holder.memberGradeText2.setVisibility(View.VISIBLE);
			holder.memberGradeText2.setText("L" + activity.stationComments.get(1).getUserLv());
		} else {
			holder.memberGradeText2.setVisibility(View.GONE);
		}
		if ("女".equals(activity.stationComments.get(1).getGender())) {

			ImageLoader.loadImage(holder.comment2Avatar, activity.stationComments.get(1)
					.getFilePath(), R.drawable.skin2_head);
		} else {
			ImageLoader.loadImage(holder.comment2Avatar, activity.stationComments.get(1)
					.getFilePath(), R.drawable.skin1_head);
		}

		holder.comment2Avatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("UserId", activity.stationComments.get(1).getUser());
				bundle.putString("HeadImg", activity.stationComments.get(1).getFilePath());
				bundle.putString("NickName", activity.stationComments.get(1).getAlias());
				activity.startNextActivity(bundle, MyCommentListActivity.class);

			}
		});
		holder.comment2Nick.setText(activity.stationComments.get(1).getAlias());
		holder.comment2Nick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("UserId", activity.stationComments.get(1).getUser());
				bundle.putString("HeadImg", activity.stationComments.get(1).getFilePath());
				bundle.putString("NickName", activity.stationComments.get(1).getAlias());
				activity.startNextActivity(bundle, MyCommentListActivity.class);
			}
		});
		holder.comment2Time.setText(activity.stationComments.get(1).getTimeValue());
		// getScore must be decimal text, because Float.parseFloat throws on anything else.
		holder.comment2Rating.setRating(Float.parseFloat(activity.stationComments.get(1)
				.getScore()));
		if (activity.stationComments.get(1).getContent() == null
				|| "".equals(activity.stationComments.get(1).getContent())) {
			holder.comment2Text.setVisibility(View.GONE);
			holder.comment2Text.setNeedCopyTxtStr("");
		} else {
			holder.comment2Text.setVisibility(View.VISIBLE);
			holder.comment2Text.setText(activity.stationComments.get(1).getContent());
			holder.comment2Text.setNeedCopyTxtStr(activity.stationComments.get(1).getContent());
		}
		holder.comment2Text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("scid", activity.stationComments.get(1).getID());
				activity.startNextActivity(bundle, DynamicDetailActivity.class);
			}

		});
		// Same thumbnail rule as the first card: up to three images, plus the full count when
		// there are more.
		switch (activity.stationComments.get(1).getImgs().size()) {
		case 0:
			holder.comment2ImageLayout.setVisibility(View.GONE);
			break;
		case 1:
			holder.comment2ImageLayout.setVisibility(View.VISIBLE);
			holder.comment2Image1.setVisibility(View.VISIBLE);
			holder.comment2Image2.setVisibility(View.GONE);
			holder.comment2Image3.setVisibility(View.GONE);
			ImageLoader.loadImage(holder.comment2Image1, activity.stationComments.get(1).getImgs()
					.get(0).getDiagramImgUrl(), R.drawable.default_image_circle);
			holder.comment2ImageCount.setVisibility(View.GONE);
			break;
		case 2:
			holder.comment2ImageLayout.setVisibility(View.VISIBLE);
			holder.comment2Image1.setVisibility(View.VISIBLE);
			holder.comment2Image2.setVisibility(View.VISIBLE);
			holder.comment2Image3.setVisibility(View.GONE);
			ImageLoader.loadImage(holder.comment2Image1, activity.stationComments.get(1).getImgs()
					.get(0).getDiagramImgUrl(), R.drawable.default_image_circle);
			ImageLoader.loadImage(holder.comment2Image2, activity.stationComments.get(1).getImgs()
					.get(1).getDiagramImgUrl(), R.drawable.default_image_circle);
			holder.comment2ImageCount.setVisibility(View.GONE);
			break;
		case 3:
			holder.comment2ImageLayout.setVisibility(View.VISIBLE);
			holder.comment2Image1.setVisibility(View.VISIBLE);
			holder.comment2Image2.setVisibility(View.VISIBLE);
			holder.comment2Image3.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(holder.comment2Image1, activity.stationComments.get(1).getImgs()
					.get(0).getDiagramImgUrl(), R.drawable.default_image_circle);
			ImageLoader.loadImage(holder.comment2Image2, activity.stationComments.get(1).getImgs()
					.get(1).getDiagramImgUrl(), R.drawable.default_image_circle);
			ImageLoader.loadImage(holder.comment2Image3, activity.stationComments.get(1).getImgs()
					.get(2).getDiagramImgUrl(), R.drawable.default_image_circle);
			holder.comment2ImageCount.setVisibility(View.GONE);
			break;
		default:
			holder.comment2ImageLayout.setVisibility(View.VISIBLE);
			holder.comment2Image1.setVisibility(View.VISIBLE);
			holder.comment2Image2.setVisibility(View.VISIBLE);
			holder.comment2Image3.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(holder.comment2Image1, activity.stationComments.get(1).getImgs()
					.get(0).getDiagramImgUrl(), R.drawable.default_image_circle);
			ImageLoader.loadImage(holder.comment2Image2, activity.stationComments.get(1).getImgs()
					.get(1).getDiagramImgUrl(), R.drawable.default_image_circle);
			ImageLoader.loadImage(holder.comment2Image3, activity.stationComments.get(1).getImgs()
					.get(2).getDiagramImgUrl(), R.drawable.default_image_circle);
			holder.comment2ImageCount.setVisibility(View.VISIBLE);
			holder.comment2ImageCount.setText(""
					+ activity.stationComments.get(1).getImgs().size());

			break;
		}

		holder.comment2Image1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openCommentImages(activity.stationComments.get(1), 0);

			}
		});
		holder.comment2Image2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openCommentImages(activity.stationComments.get(1), 1);

			}
		});
		holder.comment2Image3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openCommentImages(activity.stationComments.get(1), 2);

			}
		});

		// Same praise toggle as the first card, applied to stationComments.get(1) and sent with
		// that comment's id.
		holder.comment2PraiseClick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (AppState.userInfo == null) {

					activity.startNextActivity(null, LoginActivity.class);
				} else {

					if (activity.stationComments.get(1).isPrais()) {
						activity.praiseComment(activity.stationComments.get(1).getID(), "0");
						for (int i = 0; i < activity.stationComments.get(1).getLikeUser().size(); i++) {

							if (activity.stationComments.get(1).getLikeUser().get(i).getUser()
									.equals(AppState.userInfo.getUserID())) {
								activity.stationComments.get(1).getLikeUser().remove(i);
								activity.stationComments.get(1).setPrais(false);
								activity.stationComments.get(1).setAllPrais(
										""
												+ (Integer.parseInt(activity.stationComments.get(1)
														.getAllPrais()) - 1));
							}

						}
					} else {
						MyCommentsLikeUserModel anAuserModel = new MyCommentsLikeUserModel();
						anAuserModel.setAlias(AppState.userInfo.getAlias());
						anAuserModel.setFilePath(AppState.userInfo.getHeadImg());
						anAuserModel.setGender(AppState.userInfo.getGenderSex());
						anAuserModel.setUser(AppState.userInfo.getUserID());
						activity.stationComments.get(1).getLikeUser().add(anAuserModel);
						activity.stationComments.get(1).setPrais(true);
						activity.stationComments.get(1).setAllPrais(
								""
										+ (Integer.parseInt(activity.stationComments.get(1)
												.getAllPrais()) + 1));

						int praise = 1;
						activity.praiseComment(activity.stationComments.get(1).getID(),
								praise + "");
					}

					notifyDataSetChanged();
				}
			}
		});
		holder.comment2ReplyClick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (AppState.userInfo == null) {

					activity.startNextActivity(null, LoginActivity.class);
				} else {

					// tabState 1 marks the second card as the source of the reply.
					activity.showCommentInput(activity.stationComments.get(1).getID(),
							activity.stationComments.get(1).getID(), "", "");

					activity.tabState = 1;
				}
			}
		});

		if (AppState.userInfo == null) {

			holder.comment2PraiseIcon.setImageResource(R.drawable.praise_nor);
		} else {
			for (int i = 0; i < activity.stationComments.get(1).getLikeUser().size(); i++) {
				if (AppState.userInfo.getUserID().equals(
						activity.stationComments.get(1).getLikeUser().get(i).getUser())) {
					activity.stationComments.get(1).setPrais(true);
				}
			}

			if (activity.stationComments.get(1).isPrais()) {

				holder.comment2PraiseIcon.setImageResource(R.drawable.praise_sel);
			} else {

				holder.comment2PraiseIcon.setImageResource(R.drawable.praise_nor);
			}

		}
		holder.comment2Browse.setVisibility(View.INVISIBLE);
		if ("0".equals(activity.stationComments.get(1).getAllPrais())) {
			holder.comment2PraiseText.setText("赞");
		} else {
			holder.comment2PraiseText.setText("赞"
					+ (activity.stationComments.get(1).getAllPrais()));
		}
		if ((activity.stationComments.get(1).getReply().size()) <= 0) {
			holder.comment2ReplyText.setText("评论");
		} else {
			holder.comment2ReplyText.setText("评论"
					+ (activity.stationComments.get(1).getReply().size()));

		}

		if (activity.stationComments.get(1).getReply() == null
				|| activity.stationComments.get(1).getReply().size() <= 0) {
			holder.comment2ReplyLayout.setVisibility(View.GONE);
		} else {
			holder.comment2ReplyLayout.setVisibility(View.VISIBLE);
			int replyCount = activity.stationComments.get(1).getReply().size();
			// Same collapse rule as the first card, with tabState 3 when collapsing and 1 when
			// expanding.
			if (activity.stationComments.get(1).isLookAllLiset()) {
				if (replyCount > 5) {
					holder.comment2ReplyMore.setVisibility(View.VISIBLE);
					holder.comment2ReplyMore.setText("收起");
				} else {
					holder.comment2ReplyMore.setVisibility(View.GONE);
				}
				bindReplies(activity.stationComments.get(1).getReply(),
						activity.stationComments.get(1), holder.comment2Replies, 1);
			} else {
				if (replyCount > 5) {
					holder.comment2ReplyMore.setVisibility(View.VISIBLE);
					holder.comment2ReplyMore.setText("查看全部"
							+ activity.stationComments.get(1).getReply().size() + "条评论");
					List<MyCommentsReplyModel> replies = new ArrayList<MyCommentsReplyModel>();
					for (int i = 0; i < 5; i++) {
						replies.add(activity.stationComments.get(1).getReply().get(i));
					}
					bindReplies(replies, activity.stationComments.get(1), holder.comment2Replies, 1);
					holder.comment2ReplyMore.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (activity.stationComments.get(1).isLookAllLiset()) {
								activity.stationComments.get(1).setLookAllLiset(false);
								activity.tabState = 3;
								holder.comment2ReplyMore.setText("查看全部"
										+ activity.stationComments.get(1).getReply().size()
										+ "条评论");
							} else {
								activity.tabState = 1;
								activity.stationComments.get(1).setLookAllLiset(true);
								holder.comment2ReplyMore.setText("收起");
							}
							notifyDataSetChanged();
						}
					});
				} else {
					holder.comment2ReplyMore.setVisibility(View.GONE);
					bindReplies(activity.stationComments.get(1).getReply(),
							activity.stationComments.get(1), holder.comment2Replies, 1);
				}
			}
		}
		bindLikeUsers(holder.comment2PraiseLayout, holder.comment2PraiserText,
				activity.stationComments.get(1));
		if (activity.stationComments.get(1).getLikeUser().size() <= 0
				&& activity.stationComments.get(1).getReply().size() <= 0) {
			holder.comment2Footer.setVisibility(View.GONE);
		} else {
			holder.comment2Footer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绑定点赞记录
	 * 
	 * @param likeUserLayout
	 * @param likeUserText
	 * @param userComment
	 */
	private void bindLikeUsers(LinearLayout likeUserLayout, TextView likeUserText,
			final StationCommentsModel userComment) {
		String nicknames = "";
		if (userComment.getLikeUser().size() > 0) {
			likeUserLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < userComment.getLikeUser().size(); i++) {
				// The separator goes after every alias except the last: "Ann" and "Bo" give
				// "Ann，Bo".
				if (i == (userComment.getLikeUser().size() - 1)) {
					nicknames = nicknames + userComment.getLikeUser().get(i).getAlias();
				} else {
					nicknames = nicknames + userComment.getLikeUser().get(i).getAlias() + "，";
				}
			}
			// LinkTouchMovementMethod routes touches to the TouchableSpans; without it the spans
			// below could not be tapped.
			likeUserText.setMovementMethod(new LinkTouchMovementMethod());
			// When every alias is empty the joined text is "", and a single space is used instead.
			if ("".equals(nicknames) || nicknames == null) {
				nicknames = " ";
			}

			SpannableString nicknameSpan = new SpannableString(nicknames);

			int pressBackgroundColor = activity.getResources().getColor(R.color.separate_line);
			int start = 0;
			int end = 0;
			// Each step moves end past the alias and its separator and spans start to end - 1: for
			// "Ann，Bo", alias 0 gives end 4 and span 0–3, alias 1 gives end 7 and span 4–6, which
			// is "Bo".
			for (int i = 0; i < userComment.getLikeUser().size(); i++) {

				end = end + userComment.getLikeUser().get(i).getAlias().length() + 1;

				nicknameSpan.setSpan(
						new ForegroundColorSpan(activity.getResources().getColor(R.color.spcolor5)),
						start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				final int likerIndex = i;

				nicknameSpan.setSpan(
						new TouchableSpan(pressBackgroundColor, pressBackgroundColor,
								pressBackgroundColor) {
							@Override
							public void onClick(View widget) {
								widget.setBackgroundResource(R.drawable.viewbase_onclick);
								Bundle bundle = new Bundle();
								bundle.putString("UserId", userComment.getLikeUser().get(likerIndex)
										.getUser());
								bundle.putString("HeadImg", userComment.getLikeUser().get(likerIndex)
										.getFilePath());
								bundle.putString("NickName", userComment.getLikeUser().get(likerIndex)
										.getAlias());
								activity.startNextActivity(bundle, MyCommentListActivity.class);

							}

							@Override
							public void updateDrawState(TextPaint drawState) {
								super.updateDrawState(drawState);
								drawState
										.setColor(activity.getResources().getColor(
												R.color.spcolor5));
								drawState.setUnderlineText(false);
							}
						}, start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// A transparent highlight stops the default selection colour from covering a span
				// after it is tapped.
				likeUserText.setHighlightColor(Color.TRANSPARENT);
				start = end;

			}

			likeUserText.setText(nicknameSpan);
		} else {

			likeUserLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 打开评论所有图片
	 * 
	 * @param cmodel
	 * @param positon
	 */
	private void openCommentImages(StationCommentsModel cmodel, int positon) {
		ArrayList<String> imgPaths = new ArrayList<String>();
		for (int i = 0; i < cmodel.getImgs().size(); i++) {
			imgPaths.add(cmodel.getImgs().get(i).getImgURL());
		}
		Bundle bundle = new Bundle();
		bundle.putInt("imgPosition", positon);
		bundle.putStringArrayList("imgPaths", imgPaths);
		activity.startNextActivity(bundle, ImageEyeActivity.class);
	}

	/**
	 * 绑定评论
	 * 
	 * @param replies
	 * @param replyLayout
	 */
	private void bindReplies(final List<MyCommentsReplyModel> replies,
			final StationCommentsModel comment, LinearLayout replyLayout, final int tabIndex) {
		if (replies.size() > 0) {
			replyLayout.removeAllViews();

			for (int i = 0; i < replies.size(); i++) {
				TextView tempText = new TextView(activity);
				tempText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						TeldUtils.dp2px(5)));
				tempText.setText("");
				TeldCopyTextView copyTextView = new TeldCopyTextView(activity);
				copyTextView.setLineSpacing(TeldUtils.dp2px(3), 1.0f);
				String replyPublisher = "";

				if ("".equals(replies.get(i).getReplyAlias())
						|| replies.get(i).getReplyAlias() == null) {
					replies.get(i).setReplyAlias(" ");

				}
				replyPublisher = replies.get(i).getReplyAlias();

				String replyPublisherTo = "";

				if ("".equals(replies.get(i).getReplyToAlias())
						|| replies.get(i).getReplyToAlias() == null) {

					replies.get(i).setReplyToAlias("####");
				}
				replyPublisherTo = replies.get(i).getReplyToAlias();

				int pressBackgroundColor = activity.getResources().getColor(R.color.separate_line);

				// The content is trimmed before the text is built and before it becomes the copy
				// text, so getContent must not return null.
				String replyContent = replies.get(i).getContent().trim();
				copyTextView.setMovementMethod(new LinkTouchMovementMethod());
				copyTextView.setNeedCopyTxtStr(replyContent);

				// Format "A: text" is used when the target equals the author or is the "####"
				// marker: "Ann" with "hi" gives "Ann: hi", length 7, so the reply span starts at 7
				// - 2 - 1 = 4 and covers " hi".
				if (replyPublisherTo.equals(replyPublisher) || "####".equals(replyPublisherTo)) {

					String replyHelperFin = replyPublisher + ": " + replyContent;

					SpannableString replySpan = new SpannableString(replyHelperFin);

					final int a = i;
					replySpan.setSpan(
							new TouchableSpan(pressBackgroundColor, pressBackgroundColor,
									pressBackgroundColor) {
								@Override
								public void onClick(View widget) {
									widget.setBackgroundResource(R.drawable.viewbase_onclick);
									Bundle bundle = new Bundle();
									bundle.putString("UserId", replies.get(a).getReplyUserID());
									bundle.putString("HeadImg", replies.get(a).getFilePath());
									bundle.putString("NickName", replies.get(a).getReplyAlias());
									activity.startNextActivity(bundle, MyCommentListActivity.class);

								}

								@Override
								public void updateDrawState(TextPaint drawState) {
									super.updateDrawState(drawState);
									drawState.setColor(activity.getResources().getColor(
											R.color.spcolor5));
									drawState.setUnderlineText(false);
								}
							}, 0, replyPublisher.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					replySpan.setSpan(
							new TouchableSpan(pressBackgroundColor, pressBackgroundColor,
									pressBackgroundColor) {
								@Override
								public void onClick(View widget) {
									widget.setBackgroundResource(R.drawable.viewbase_onclick);
									if (AppState.userInfo == null) {

										activity.startNextActivity(null, LoginActivity.class);
									} else {
										// Tapping your own reply asks to delete it; tapping
										// someone else's opens the reply input addressed to that
										// reply's author; tabState tells the activity which card
										// is affected.
										if (replies
												.get(a)
												.getReplyUserID()
												.equals(AppState.userInfo
														.getUserID())) {
											// Index a is read from the comment's full reply list;
											// collapsed lists hold the first five replies in the
											// same order, so the indices match.
											confirmDeleteReply(comment.getReply().get(a).getID());
										}

										else {
											activity.showCommentInput(comment.getID(), replies.get(
													a).getID(),
													replies.get(a).getReplyUserID(),
													replies.get(a).getReplyAlias());
										}
										activity.tabState = tabIndex;
									}
								}

								@Override
								public void updateDrawState(TextPaint drawState) {
									super.updateDrawState(drawState);
									drawState.setColor(activity.getResources().getColor(
											R.color.textcolor_dark));
									drawState.setUnderlineText(false);
								}
							}, replyHelperFin.length() - replyContent.length() - 1,
							replyHelperFin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Turns emoji codes into image spans 16dp high; if that throws, the message is
					// logged and the reply still shows as plain text.
					try {
						FaceManager.getInstance().replaceEmojiSpans(activity, replySpan, 0,
								TeldUtils.dp2px(16));
					} catch (Exception e) {
						Log.e("dealExpression", e.getMessage());
					}
					copyTextView.setText(replySpan);
				} else {

					// Format "A回复B: text": "Ann", "Bo" and "hi" give "Ann回复Bo: hi", length 11,
					// with spans on "Ann" (0–3), the single character at index 4, "Bo" (5–7) and "
					// hi" (8–11).
					String replyHelperFin = replyPublisher + "回复" + replyPublisherTo + ": "
							+ replyContent;

					SpannableString replySpan = new SpannableString(replyHelperFin);

					final int a = i;
					replySpan.setSpan(
							new TouchableSpan(pressBackgroundColor, pressBackgroundColor,
									pressBackgroundColor) {
								@Override
								public void onClick(View widget) {
									widget.setBackgroundResource(R.drawable.viewbase_onclick);
									Bundle bundle = new Bundle();
									bundle.putString("UserId", replies.get(a).getReplyUserID());
									bundle.putString("HeadImg", replies.get(a).getFilePath());
									bundle.putString("NickName", replies.get(a).getReplyAlias());
									activity.startNextActivity(bundle, MyCommentListActivity.class);

								}

								@Override
								public void updateDrawState(TextPaint drawState) {
									super.updateDrawState(drawState);
									drawState.setColor(activity.getResources().getColor(
											R.color.spcolor5));
									drawState.setUnderlineText(false);
								}
							}, 0, replyPublisher.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					replySpan.setSpan(new ForegroundColorSpan(activity.getResources().getColor(
							R.color.textcolor_dark)), replyPublisher.length() + 1,
							replyPublisher.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					replySpan.setSpan(
							new TouchableSpan(pressBackgroundColor, pressBackgroundColor,
									pressBackgroundColor) {
								@Override
								public void onClick(View widget) {
									widget.setBackgroundResource(R.drawable.viewbase_onclick);
									Bundle bundle = new Bundle();
									bundle.putString("UserId", replies.get(a).getReplyToID());
									bundle.putString("HeadImg", replies.get(a).getFilePath());
									bundle.putString("NickName", replies.get(a).getReplyToAlias());
									activity.startNextActivity(bundle, MyCommentListActivity.class);

								}

								@Override
								public void updateDrawState(TextPaint drawState) {
									super.updateDrawState(drawState);
									drawState.setColor(activity.getResources().getColor(
											R.color.spcolor5));
									drawState.setUnderlineText(false);
								}
							}, replyPublisher.length() + 2,
							replyPublisher.length() + 2 + replyPublisherTo.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					replySpan.setSpan(
							new TouchableSpan(pressBackgroundColor, pressBackgroundColor,
									pressBackgroundColor) {
								@Override
								public void onClick(View widget) {
									widget.setBackgroundResource(R.drawable.viewbase_onclick);
									if (AppState.userInfo == null) {

										activity.startNextActivity(null, LoginActivity.class);
									} else {
										if (replies
												.get(a)
												.getReplyUserID()
												.equals(AppState.userInfo
														.getUserID())) {
											confirmDeleteReply(comment.getReply().get(a).getID());
										}

										else {
											activity.showCommentInput(comment.getID(), replies.get(
													a).getID(),
													replies.get(a).getReplyUserID(),
													replies.get(a).getReplyAlias());
										}
										activity.tabState = tabIndex;
									}
								}

								@Override
								public void updateDrawState(TextPaint drawState) {
									super.updateDrawState(drawState);
									drawState.setColor(activity.getResources().getColor(
											R.color.textcolor_dark));
									drawState.setUnderlineText(false);
								}
							}, replyHelperFin.length() - replyContent.length() - 1,
							replyHelperFin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					try {
						FaceManager.getInstance().replaceEmojiSpans(activity, replySpan, 0,
								TeldUtils.dp2px(16));
					} catch (Exception e) {
						Log.e("dealExpression", e.getMessage());
					}
					copyTextView.setText(replySpan);
				}

				replyLayout.addView(copyTextView);
				replyLayout.addView(tempText);

			}
		} else {

			// With no replies the container is hidden and its old children are not removed; both
			// callers pass non-empty lists.
			replyLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Asks for confirmation before deleting a reply; both buttons close the dialog, and only
	 * confirm passes the id to activity.deleteCommentReply.
	 */
	private void confirmDeleteReply(final String replyId) {

		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setButtonTexts("确定", "取消");
		dialog.setDescription("确定要删除评论吗");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				dialog.dismiss();
				activity.deleteCommentReply(replyId);
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Looks up every child view once per inflated row and stores it in the holder, and also sets
	 * the fixed labels and colours of the LineTextView headers, which do not change with the
	 * station.
	 */
	private void bindViews(View view, StationDetailHolder holder) {
		holder.adImage = (ImageView) view.findViewById(R.id.plantStationDetailAD);
		holder.stationImage = (TeldImageView) view.findViewById(R.id.plantImage);
		// The station photo gets corner value 12; the car strip images get 10 in getView.
		holder.stationImage.setRectValue(12.0f);
		holder.imageCount = (TextView) view.findViewById(R.id.plantImageNumber);
		holder.stationName = (TextView) view.findViewById(R.id.plantStationName);
		holder.scoreBar = (RatingBar) view.findViewById(R.id.plantScoreRB);
		holder.scoreText = (TextView) view.findViewById(R.id.plantScoreDetail);
		holder.stationTypeText = (TextView) view.findViewById(R.id.stationType);
		holder.stationTypeLayout = (LinearLayout) view.findViewById(R.id.stationTypeLayout);
		holder.stationTypeLines = (TeldAutoReLineView) view.findViewById(R.id.stationTypeLineView);

		holder.oldTerminalLayout = (LinearLayout) view.findViewById(R.id.plantOldLayout);
		holder.oldFastText = (TextView) view.findViewById(R.id.plantFastNumbrer);
		holder.oldSlowText = (TextView) view.findViewById(R.id.plantSlowNumber);

		holder.newTerminalLayout = (LinearLayout) view.findViewById(R.id.plantNewLayout);
		holder.newFastIdleText = (TextView) view.findViewById(R.id.plantFastNumbrer1);
		holder.newSlowIdleText = (TextView) view.findViewById(R.id.plantSlowNumber1);
		holder.newFastTotalText = (TextView) view.findViewById(R.id.plantFastNumbrer2);
		holder.newSlowTotalText = (TextView) view.findViewById(R.id.plantSlowNumber2);
		holder.newFastAppointIdle = (TextView) view.findViewById(R.id.plantAppointmentFast1);
		holder.newSlowAppointIdle = (TextView) view.findViewById(R.id.plantAppointmentSlow1);
		holder.newFastAppointTotal = (TextView) view.findViewById(R.id.plantAppointmentFast2);
		holder.newSlowAppointTotal = (TextView) view.findViewById(R.id.plantAppointmentSlow2);

		holder.navigationLayout = (LinearLayout) view.findViewById(R.id.plantLocationNavigation);
		holder.addressText = (TextView) view.findViewById(R.id.plantAddress);
		holder.addressImageText = (TextView) view.findViewById(R.id.plantAddressImageText);
		holder.distanceText = (TextView) view.findViewById(R.id.plantDistance);
		holder.phoneLayout = (LinearLayout) view.findViewById(R.id.plantPhoneLinear);
		holder.phoneText = (TextView) view.findViewById(R.id.phoneNumber);
		holder.priceText = (TeldTextView) view.findViewById(R.id.plantPrice);
		holder.parkingText = (TeldTextView) view.findViewById(R.id.plantParking);
		holder.parkingKnowText = (TextView) view.findViewById(R.id.detail_parkingKnow);
		holder.parkingLayout = (LinearLayout) view.findViewById(R.id.parkingLayout);
		holder.openTimeText = (TeldTextView) view.findViewById(R.id.plantOpenTime);
		holder.operatorText = (TeldTextView) view.findViewById(R.id.plantOperatorText);
		holder.netCommentsText = (TextView) view.findViewById(R.id.plantNetComments);
		holder.myCommentsText = (TextView) view.findViewById(R.id.plantMyComments);
		holder.fromText = (TeldTextView) view.findViewById(R.id.plantFrom);
		((LineTextView) view.findViewById(R.id.detail_timetxt))
				.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText(
						"充电单价");
		((LineTextView) view.findViewById(R.id.detailPayWay))
				.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText(
						"支付方式");
		((LineTextView) view.findViewById(R.id.detail_parktxt))
				.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText(
						"停车费");
		((LineTextView) view.findViewById(R.id.plantOperator))
				.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText(
						"场站所有方");
		((LineTextView) view.findViewById(R.id.detail_opentimetxt))
				.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText(
						"营业时间");
		((LineTextView) view.findViewById(R.id.phoneNumberTxt))
				.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText(
						"服务电话");
		((LineTextView) view.findViewById(R.id.specialNote))
				.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText(
						"特别说明");
		holder.specialNoteLayout = (LinearLayout) view.findViewById(R.id.specialNoteLayout);
		holder.specialNoteText = (TeldTextView) view.findViewById(R.id.specialNoteTxt);
		holder.carScrollLayout = (LinearLayout) view.findViewById(R.id.hScrollViewLayout);
		holder.carTypeContainer = (LinearLayout) view.findViewById(R.id.carTypeView);
		holder.muchMoreLayout = (LinearLayout) view.findViewById(R.id.muchMore);
		holder.carScrollView = (ObservableScrollView) view.findViewById(R.id.horizontalScrollView);
		holder.carTypeLayout = (LinearLayout) view.findViewById(R.id.carTypeLayout);
		holder.chargingUserLayout = (LinearLayout) view.findViewById(R.id.chargeingUserLayout);
		holder.chargingUserCountText = (TextView) view.findViewById(R.id.chargeingUserNumberText);
		holder.chargingUserProgress = (ProgressBar) view.findViewById(R.id.chargeingUserNumberPb);

		holder.commentLayout = (LinearLayout) view.findViewById(R.id.plantCommentLayout);
		holder.comment1Layout = (LinearLayout) view.findViewById(R.id.plantComment1);
		holder.comment1Avatar = (TeldCircleImageView) view.findViewById(R.id.commentHeard1);
		holder.memberGradeText1 = (TextView) view.findViewById(R.id.memberGradeText);
		holder.comment1Nick = (TextView) view.findViewById(R.id.commentNickName1);
		holder.comment1Rating = (RatingBar) view.findViewById(R.id.scoreCommentsStarRB1);
		holder.comment1Text = (TeldCopyTextView) view.findViewById(R.id.commentsMessage1);
		// The comment texts get their movement method here, once per inflation, so spans inside
		// them can receive touches.
		holder.comment1Text.setMovementMethod(new LinkTouchMovementMethod());
		holder.comment1ImageLayout = (LinearLayout) view.findViewById(R.id.plantCommentImageLayout1);
		holder.comment1Image1 = (ImageView) view.findViewById(R.id.plantComment1Image1);
		holder.comment1Image2 = (ImageView) view.findViewById(R.id.plantComment1Image2);
		holder.comment1Image3 = (ImageView) view.findViewById(R.id.plantComment1Image3);
		holder.comment1Time = (TextView) view.findViewById(R.id.commentsTime1);
		holder.comment1PraiseText = (TextView) view.findViewById(R.id.plantCommentPraise1);
		holder.comment1ReplyText = (TextView) view.findViewById(R.id.plantCommentNumber1);
		holder.comment1ImageCount = (TextView) view.findViewById(R.id.plantCommentText1);
		holder.comment1Browse = (TextView) view.findViewById(R.id.plantCommentBrowse1);
		holder.comment1Footer = (LinearLayout) view.findViewById(R.id.plantCommentLayout1);
		holder.comment1PraiseLayout = (LinearLayout) view.findViewById(R.id.plantCommentPraiseLayout1);
		holder.comment1PraiserText = (TextView) view.findViewById(R.id.plantCommentPraiserText1);
		holder.comment1ReplyLayout = (LinearLayout) view.findViewById(R.id.plantCommentReplyLayout1);
		holder.comment1Replies = (LinearLayout) view.findViewById(R.id.plantCommentReply1);
		holder.comment1ReplyMore = (TextView) view.findViewById(R.id.plantCommentReplyText1);
		holder.comment1PraiseClick = (LinearLayout) view
				.findViewById(R.id.plantCommentPraiseClick1);
		holder.comment1ReplyClick = (LinearLayout) view.findViewById(R.id.plantCommentClick1);
		holder.comment1PraiseIcon = (ImageView) view.findViewById(R.id.plantCommentPraise1Image);


		holder.comment2Layout = (LinearLayout) view.findViewById(R.id.plantComment2);
		holder.comment2Avatar = (TeldCircleImageView) view.findViewById(R.id.commentHeard2);
		holder.memberGradeText2 = (TextView) view.findViewById(R.id.memberGradeText2);
		holder.comment2Nick = (TextView) view.findViewById(R.id.commentNickName2);
		holder.comment2Rating = (RatingBar) view.findViewById(R.id.scoreCommentsStarRB2);
		holder.comment2Text = (TeldCopyTextView) view.findViewById(R.id.commentsMessage2);
		holder.comment2Text.setMovementMethod(new LinkTouchMovementMethod());
		holder.comment2ImageLayout = (LinearLayout) view.findViewById(R.id.plantCommentImageLayout2);
		holder.comment2Image1 = (ImageView) view.findViewById(R.id.plantComment2Image1);
		holder.comment2Image2 = (ImageView) view.findViewById(R.id.plantComment2Image2);
		holder.comment2Image3 = (ImageView) view.findViewById(R.id.plantComment2Image3);
		holder.comment2Time = (TextView) view.findViewById(R.id.commentsTime2);
		holder.comment2PraiseText = (TextView) view.findViewById(R.id.plantCommentPraise2);
		holder.comment2ReplyText = (TextView) view.findViewById(R.id.plantCommentNumber2);
		holder.comment2ImageCount = (TextView) view.findViewById(R.id.plantCommentText2);
		holder.comment2Browse = (TextView) view.findViewById(R.id.plantCommentBrowse2);
		holder.comment2Footer = (LinearLayout) view.findViewById(R.id.plantCommentLayout2);
		holder.comment2PraiseLayout = (LinearLayout) view.findViewById(R.id.plantCommentPraiseLayout2);
		holder.comment2PraiserText = (TextView) view.findViewById(R.id.plantCommentPraiserText2);
		holder.comment2ReplyLayout = (LinearLayout) view.findViewById(R.id.plantCommentReplyLayout2);
		holder.comment2Replies = (LinearLayout) view.findViewById(R.id.plantCommentReply2);
		holder.comment2ReplyMore = (TextView) view.findViewById(R.id.plantCommentReplyText2);
		holder.comment2PraiseClick = (LinearLayout) view
				.findViewById(R.id.plantCommentPraiseClick2);
		holder.comment2ReplyClick = (LinearLayout) view.findViewById(R.id.plantCommentClick2);
		holder.comment2PraiseIcon = (ImageView) view.findViewById(R.id.plantCommentPraise2Image);
		holder.allNetCommentText = (TextView) view.findViewById(R.id.allNetComment);
		holder.addCommentLayout = (RelativeLayout) view.findViewById(R.id.plantAddComment);
		holder.addCommentText = (TextView) view.findViewById(R.id.plantComment);

		holder.nearFoodLayout = (LinearLayout) view.findViewById(R.id.stationNearFood);
		holder.nearCarLayout = (LinearLayout) view.findViewById(R.id.stationNearCar);
		holder.nearWcLayout = (LinearLayout) view.findViewById(R.id.stationNearWC);
		holder.nearHotelLayout = (LinearLayout) view.findViewById(R.id.stationNearHotel);

		holder.muchMoreCarLayout = (LinearLayout) view.findViewById(R.id.muchMoreCarLayout);

		holder.peripheralServicesLayout = (LinearLayout) view
				.findViewById(R.id.peripheralServicesLayout);
		holder.peripheralServicesTitle = (LinearLayout) view
				.findViewById(R.id.peripheralServicesTitle);
		holder.peripheralArrow = (ImageView) view.findViewById(R.id.arrowDown);
		holder.peripheralLine = view.findViewById(R.id.peripheralLine);

		holder.fastLayout = (LinearLayout) view.findViewById(R.id.fastLayout);
		holder.slowLayout = (LinearLayout) view.findViewById(R.id.slowLayout);
		holder.newFastLayout = (LinearLayout) view.findViewById(R.id.newFastLayout);
		holder.newFastLockLayout = (LinearLayout) view.findViewById(R.id.newFastLockLayout);
		holder.newSlowLayout = (LinearLayout) view.findViewById(R.id.newSlowLayout);
		holder.newSlowLockLayout = (LinearLayout) view.findViewById(R.id.newSlowLockLayout);

		holder.parkInformText = (TextView) view.findViewById(R.id.parkInformText);
		holder.highLimitText = (TextView) view.findViewById(R.id.highLimitText);

		holder.personalPileLayout = (LinearLayout) view.findViewById(R.id.personalPileLayout);
		holder.stationStateImage = (ImageView) view.findViewById(R.id.stationStateImage);
		holder.terminalLineLayout = (LinearLayout) view.findViewById(R.id.terminalLineLayout);

		// view2 is drawn in a software layer instead of a hardware one.
		view.findViewById(R.id.view2).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		holder.terminalName = (TextView) view.findViewById(R.id.terminalName);
		holder.terminalCollectFlag = (ImageView) view
				.findViewById(R.id.terminalCollcetFlagImage);
		holder.terminalTypeTitle = (TextView) view.findViewById(R.id.terminalTypeTit);
		holder.terminalInterfaceTitle = (TextView) view.findViewById(R.id.terminalInterFaceTit);
		holder.terminalNumber = (TextView) view.findViewById(R.id.terminalNumber);
		holder.terminalType = (TextView) view.findViewById(R.id.terminalType);
		holder.terminalInterface = (TextView) view.findViewById(R.id.terminalInterFace);
		holder.terminalParkList = (TeldAutoReLineView) view.findViewById(R.id.terminalParkList);
		holder.terminalOpen = (TextView) view.findViewById(R.id.terminalOpen);
		holder.terminalState = (TextView) view.findViewById(R.id.terminalState);
		holder.terminalFastOrSlow = (TextView) view.findViewById(R.id.terminalFastOrSlow);
		holder.terminalMoveCar = (TextView) view.findViewById(R.id.terminalMoveCar);
		holder.voltageLayout = (LinearLayout) view.findViewById(R.id.voltageLayout);
		holder.powerLayout = (LinearLayout) view.findViewById(R.id.powerLayout);
		holder.powerAuxiliaryLayout = (LinearLayout) view.findViewById(R.id.powerAuxiliaryLayout);

		holder.voltageText = (TextView) view.findViewById(R.id.voltageText);
		holder.powerText = (TextView) view.findViewById(R.id.powerText);
		holder.powerAuxiliaryText = (TextView) view.findViewById(R.id.powerAuxiliaryText);
		holder.voltage = (TextView) view.findViewById(R.id.voltage);
		holder.power = (TextView) view.findViewById(R.id.power);
		holder.powerAuxiliary = (TextView) view.findViewById(R.id.powerAuxiliary);
		holder.terminalLine = view.findViewById(R.id.terminalLine);
		holder.arrowView = view.findViewById(R.id.arrowView);
		holder.restImage = view.findViewById(R.id.restImage);

	}

	/**
	 * View cache for one detail row, stored as the row's tag and filled only by bindViews; getView
	 * reuses it whenever it recycles a detail row.
	 */
	public final class StationDetailHolder {
		TextView memberGradeText1;
		TextView memberGradeText2;
		LinearLayout peripheralServicesLayout;
		LinearLayout peripheralServicesTitle;
		LinearLayout phoneLayout;
		TextView phoneText;
		TeldTextView priceText;
		TeldTextView fromText;
		TeldTextView parkingText;
		TextView parkingKnowText;
		LinearLayout parkingLayout;
		TeldTextView openTimeText;
		TeldTextView operatorText;
		TextView netCommentsText;
		TextView myCommentsText;
		LinearLayout commentLayout;
		LinearLayout specialNoteLayout;
		TeldTextView specialNoteText;
		LinearLayout carTypeLayout;
		LinearLayout chargingUserLayout;
		ObservableScrollView carScrollView;
		LinearLayout carScrollLayout;
		LinearLayout carTypeContainer;
		LinearLayout muchMoreCarLayout, muchMoreLayout;
		TextView chargingUserCountText;
		ProgressBar chargingUserProgress;

		LinearLayout comment1Layout;
		TeldCircleImageView comment1Avatar;
		TextView comment1Nick;
		ImageView adImage;

		LinearLayout comment2ImageLayout;
		ImageView comment2Image1;
		ImageView comment2Image2;
		ImageView comment2Image3;
		TextView comment2ImageCount;
		TextView comment2Browse;
		ImageView comment2PraiseIcon;
		TextView comment2PraiseText;
		TextView comment2ReplyText;
		LinearLayout comment2PraiseClick;
		LinearLayout comment2ReplyClick;
		LinearLayout comment2Footer;
		LinearLayout comment2PraiseLayout;
		TextView comment2PraiserText;
		LinearLayout comment2ReplyLayout;
		LinearLayout comment2Replies;
		TextView comment2ReplyMore;

		TextView allNetCommentText;
		RelativeLayout addCommentLayout;
		TextView addCommentText;
		LinearLayout tagLayout;
		View tagLine;
		LinearLayout nearFoodLayout;
		LinearLayout nearCarLayout;
		LinearLayout nearWcLayout;
		LinearLayout nearHotelLayout;

		TextView comment1Time;
		RatingBar comment1Rating;
		TeldCopyTextView comment1Text;
		LinearLayout comment1ImageLayout;
		ImageView comment1Image1;
		ImageView comment1Image2;
		ImageView comment1Image3;
		TextView comment1ImageCount;
		TextView comment1Browse;
		ImageView comment1PraiseIcon;
		TextView comment1PraiseText;
		TextView comment1ReplyText;

		LinearLayout comment1Footer;
		LinearLayout comment1PraiseClick;
		LinearLayout comment1ReplyClick;
		LinearLayout comment1PraiseLayout;
		TextView comment1PraiserText;
		LinearLayout comment1ReplyLayout;
		LinearLayout comment1Replies;
		TextView comment1ReplyMore;
		LinearLayout comment2Layout;
		TeldCircleImageView comment2Avatar;
		TextView comment2Nick;
		TextView comment2Time;
		RatingBar comment2Rating;
		TeldCopyTextView comment2Text;
		TeldImageView stationImage;
		TextView imageCount;
		TextView stationName;
		RatingBar scoreBar;
		TextView scoreText;
		TeldAutoReLineView stationTypeLines;
		View restImage;
		TextView stationTypeText;
		LinearLayout stationTypeLayout;
		LinearLayout newTerminalLayout;
		TextView newFastIdleText;
		TextView newFastTotalText;
		TextView newFastAppointIdle;
		TextView newFastAppointTotal;
		TextView newSlowIdleText;
		TextView newSlowTotalText;
		TextView newSlowAppointIdle;
		TextView newSlowAppointTotal;
		LinearLayout oldTerminalLayout;
		TextView oldFastText;
		TextView oldSlowText;
		LinearLayout navigationLayout;
		TextView addressText;
		TextView addressImageText;
		TextView distanceText;
		LinearLayout fastLayout;
		LinearLayout slowLayout;
		LinearLayout newFastLayout;
		LinearLayout newFastLockLayout;
		LinearLayout newSlowLayout;
		LinearLayout newSlowLockLayout;
		TextView parkInformText;
		TextView highLimitText;
		LinearLayout personalPileLayout;
		LinearLayout terminalLineLayout;
		TextView terminalName;
		ImageView terminalCollectFlag;
		TextView terminalTypeTitle;
		TextView terminalInterfaceTitle;
		TextView terminalNumber;
		TextView terminalType;
		TextView terminalInterface;
		ImageView stationStateImage;
		TeldAutoReLineView terminalParkList;
		TextView terminalOpen;
		TextView terminalState;
		TextView terminalFastOrSlow;
		TextView terminalMoveCar;
		LinearLayout voltageLayout;
		TextView voltageText;
		LinearLayout powerLayout;
		TextView powerText;
		LinearLayout powerAuxiliaryLayout;
		TextView powerAuxiliaryText;
		TextView voltage;
		TextView power;
		TextView powerAuxiliary;
		View terminalLine;
		View arrowView;
		ImageView peripheralArrow;
		View peripheralLine;
	}

	/**
	 * Hides the personal pile card and its divider; it uses the holder field, so it needs getView
	 * to have bound a detail row first, or holder is still null.
	 */
	public void hideTerminalSection() {

		holder.personalPileLayout.setVisibility(View.GONE);
		holder.terminalLine.setVisibility(View.GONE);
	}
}
