/*
 * Shows system notices in the SysNoticeActivity list, using a "no data" placeholder row when the
 * list is empty. getCount also turns the activity list's pull-to-load on or off, depending on
 * whether any notices exist. In selectable mode each row shows a left area. Tapping it toggles the
 * notice's ID in selectedIds, which the activity reads through getSelectedIds. Tapping the body of
 * a row hands its position to activity.openNotice. Unread notices, those whose read flag is "0",
 * show a background image.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.SysNoticeActivity;
import com.zenvonex.teld.app.bean.SysNoticeInfo;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

public class SysNoticeAdapter extends BaseAdapter
{

	/**
	 * getCount uses this activity's listView, so the activity's list must exist before the adapter
	 * is counted.
	 */
	SysNoticeActivity activity;
	public List<SysNoticeInfo> notices;

	// 是否显示单选框
	private boolean selectable = false;
	// 选中项数据
	private List<String> selectedIds;

	public SysNoticeAdapter(SysNoticeActivity activity)
	{
		super();
		this.activity = activity;
		selectedIds = new ArrayList<String>();
		notices = new ArrayList<SysNoticeInfo>();
	}

	/**
	 * Has a side effect on every call. An empty list yields the single placeholder row and
	 * disables pull-to-load, while a non-empty one enables it and returns the notice count.
	 */
	@Override
	public int getCount()
	{
		int count = 0;
		if (notices.size() <= 0)
		{
			count = 1;
			activity.listView.setPullLoadEnable(false);
		}
		else
		{
			activity.listView.setPullLoadEnable(true);
			count = notices.size();
		}
		return count;
	}

	/**
	 * Returns the live list rather than a copy, so changes the caller makes affect later toggles
	 * and highlights.
	 */
	public List<String> getSelectedIds()
	{
		return selectedIds;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (notices.size() <= 0)
		{
			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent, false);
			// The placeholder's height is Defaults.state minus 130 dp converted to pixels, and its
			// width fills the parent.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(130)));
			TextView textview1 = (TextView) convertView.findViewById(R.id.layout_nodata_textview1);
			TextView textview2 = (TextView) convertView.findViewById(R.id.layout_nodata_textview2);
			ImageView img = (ImageView) convertView.findViewById(R.id.layout_nodata_img);
			img.setBackgroundResource(R.drawable.no_sysnotice);
			img.setVisibility(View.VISIBLE);
			textview1.setText("暂无系统消息呦~");
			textview2.setText("请继续关注");
		}
		else
		{
			NoticeItemHolder holder;
			// A recycled view that still contains the placeholder's text view is the placeholder
			// row, so it is inflated afresh as an item instead of being cast to a holder.
			if (convertView == null || convertView.findViewById(R.id.layout_nodata_textview1) != null)
			{
				holder = new NoticeItemHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_sysnotice_item, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.sysnotice_title);
				holder.timeText = (TextView) convertView.findViewById(R.id.sysnotice_time);
				holder.descriptionText = (TextView) convertView.findViewById(R.id.sysnotice_descir);
				holder.backgroundImage = (ImageView) convertView.findViewById(R.id.sysnotice_imground);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.sysnotice_layout);
				holder.messageImage = (ImageView) convertView.findViewById(R.id.sysMessageImage);
				holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.sysMessageLeftLiear);
				convertView.setTag(holder);
			}
			else
			{
				holder = (NoticeItemHolder) convertView.getTag();
			}
			// Only skin types 1 and 2 set drawables here. Any other value leaves whatever
			// backgrounds the inflated or recycled view already had.
			switch (AppState.skinType)
			{
				case 1:
					holder.backgroundImage.setBackgroundResource(R.drawable.skin1_shape_round);
					holder.messageImage.setBackgroundResource(R.drawable.skin1_sys_notce_adapter_image);
					break;
				case 2:
					holder.backgroundImage.setBackgroundResource(R.drawable.skin2_shape_round);
					holder.messageImage.setBackgroundResource(R.drawable.skin2_sys_notce_adapter_image);
					break;
			}
			// The left area and paddingLeftView are toggled in opposite directions, so exactly one
			// of them takes the left space.
			if (selectable)
			{
				holder.leftLayout.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.paddingLeftView).setVisibility(View.GONE);
			}
			else
			{
				holder.leftLayout.setVisibility(View.GONE);
				convertView.findViewById(R.id.paddingLeftView).setVisibility(View.VISIBLE);
			}

			// The highlight is reset from selectedIds on every bind, so a recycled view does not
			// keep the selected state of the notice it showed before.
			final NoticeItemHolder captureHolder = holder;
			if (selectedIds.contains(notices.get(position).getID()))
				captureHolder.messageImage.setSelected(true);
			else
				captureHolder.messageImage.setSelected(false);
			// The listeners are replaced on each bind, so the captured position always matches the
			// notice currently shown. Because the check comes before add, an ID is never stored
			// twice.
			holder.leftLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String id = notices.get(position).getID();
					if (selectedIds.contains(id))
					{
						selectedIds.remove(id);
						captureHolder.messageImage.setSelected(false);
					}
					else
					{
						selectedIds.add(id);
						captureHolder.messageImage.setSelected(true);
					}
				}
			});

			holder.itemLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					activity.openNotice(position);
				}
			});

			SysNoticeInfo notice = notices.get(position);
			holder.titleText.setText(notice.getTitle());
			holder.timeText.setText(notice.getTimeValue());
			holder.descriptionText.setText(notice.getAbstract());
			// TextUtils.equals accepts null, so a missing read flag counts as read and hides the
			// image.
			if (TextUtils.equals(notice.getRead(), "0"))
				holder.backgroundImage.setVisibility(View.VISIBLE);
			else
				holder.backgroundImage.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * No notifyDataSetChanged is called here, so the change shows only after the caller refreshes
	 * the list.
	 */
	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}

	class NoticeItemHolder
	{
		TextView titleText;
		TextView descriptionText;
		TextView timeText;
		ImageView backgroundImage;
		ImageView messageImage;
		RelativeLayout itemLayout;
		LinearLayout leftLayout;

	}
}
