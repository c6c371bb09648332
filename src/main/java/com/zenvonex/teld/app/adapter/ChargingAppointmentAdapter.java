/*
 * Backs a list on the charging appointment detail screen. Each row shows one
 * TerminalAppointmentResult, filled in with the details of the single shared terminal (type,
 * price, port, park fee, live state). Besides filling the row, getView drives the host activity's
 * right button and charge button. It first applies the terminal state code, then the appointment
 * state code, then a final rule that disables charging outside state "02", so later steps can
 * override earlier ones. Rows are filled only when the terminal has a non-empty station ID. The
 * activity, appointments and terminal fields are public, and the list and terminal start out
 * empty.
 */
package com.zenvonex.teld.app.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChargingAppointmentDetialActivity;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.activity.StationMapActivity;
import com.zenvonex.teld.app.bean.TerminalAppointmentResult;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChargingAppointmentAdapter extends BaseAdapter {
    /**
     * The host screen serves as the inflation context and receives every button update made while
     * rows are bound, so binding a row changes screen-level controls.
     */
    public ChargingAppointmentDetialActivity activity;
    public List<TerminalAppointmentResult> appointments;
    /**
     * One terminal shared by all rows: type, price, port, park fee, car park, fast/slow and state
     * badge are read from here, not from the row's appointment.
     */
    public Terminal terminal;
    public ChargingAppointmentAdapter(ChargingAppointmentDetialActivity activity) {
        this.appointments = new ArrayList<TerminalAppointmentResult>();
        this.activity = activity;
        this.terminal = new Terminal();
    }

    @Override
    public int getCount() {
        // Reports one row per appointment; an empty list shows no rows.
        return appointments.size();
    }

    @Override
    public Object getItem(int position) {
        // Bounds are checked against getCount, which matches the list size.
        return appointments != null && position < getCount() ? appointments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change whenever the list is reordered or
        // shrinks.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Holder pattern: the findViewById lookups run only when a new view is inflated, and
        // recycled views get their holder back from the tag.
        ViewHolder holder = null;
        if (view == null) {
            // Inflating with a null parent means the root's layout_ attributes from the XML are
            // not applied against the ListView.
            view = LayoutInflater.from(activity).inflate(R.layout.adapter_my_charging_appointment_detail, null);
            holder = new ViewHolder();
            
            holder.stationImage = (TeldImageView) view.findViewById(R.id.stationImage);
            holder.terminalNo = (TextView) view.findViewById(R.id.appointmentTerminalNoText);
            holder.state = (TextView) view.findViewById(R.id.appointment_state);
            holder.terminalType = (TextView) view.findViewById(R.id.appointmentTerminalTypeText);
            holder.terminalPrice = (TextView) view.findViewById(R.id.appointmentTerminalPriceText);
            holder.terminalInterface = (TextView) view.findViewById(R.id.appointmentTerminalInterfaceText);
            holder.parkFee = (TextView) view.findViewById(R.id.appointmentTerminalParkFeeText);
            holder.parkNo = (TextView) view.findViewById(R.id.appointmentTerminalParkNoText);
            holder.startTime = (TextView) view.findViewById(R.id.order_time_start);
            holder.endTime = (TextView) view.findViewById(R.id.order_time_end);
            holder.terminalTypeLayout = (LinearLayout) view.findViewById(R.id.layout_terminal_type);
            holder.terminalInterfaceLayout = (LinearLayout) view.findViewById(R.id.layout_terminal_interface);
            holder.failedReasonLayout = (LinearLayout) view.findViewById(R.id.layout_failed_reason);
            holder.navigationLayout = (LinearLayout) view.findViewById(R.id.plantLocationNavigation);
            holder.terminalState = (TextView) view.findViewById(R.id.terDetsState);
            holder.fastOrSlow = (TextView) view.findViewById(R.id.terDetsFastOrSlow);
            
            
            holder.pileIsTeld = (TextView) view.findViewById(R.id.pile_is_teld);
            holder.pileName = (TextView) view.findViewById(R.id.pile_name);
            holder.address = (TextView) view.findViewById(R.id.plantAddress);
            holder.addressImageText = (TextView) view.findViewById(R.id.plantAddressImageText);
            holder.distance = (TextView) view.findViewById(R.id.plantDistance);
            
            holder.contactOwner = (TextView) view.findViewById(R.id.contact_pile_ownner);
            holder.stationOwnerLayout = (RelativeLayout) view.findViewById(R.id.stationOwner_relative);
            holder.nickName = (TextView) view.findViewById(R.id.nick_name);
            holder.resultSpecify = (TextView) view.findViewById(R.id.appointmentResultSpecify);
            holder.resultSpecifyText = (TextView) view.findViewById(R.id.appointmentResultSpecifyText);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Read straight from the list, so position must be below appointments.size(), which
        // getCount guarantees.
        final TerminalAppointmentResult model = appointments.get(position);
        // Without a station ID nothing below runs, and the inflated or recycled view is returned
        // with whatever content it already had.
        if (terminal != null && !TextUtils.isEmpty(terminal.getStaID())) {
        	// Both branches set every visibility explicitly because a recycled row may carry the
        	// other branch's state.
        	if (model.getTeldStation()) {
        		holder.pileIsTeld.setVisibility(View.VISIBLE);
        		holder.terminalTypeLayout.setVisibility(View.VISIBLE);
        		holder.terminalInterfaceLayout.setVisibility(View.VISIBLE);
        		holder.terminalState.setVisibility(View.VISIBLE);
        	} else {
        		holder.pileIsTeld.setVisibility(View.GONE);
        		holder.terminalTypeLayout.setVisibility(View.GONE);
        		holder.terminalInterfaceLayout.setVisibility(View.GONE);
        		holder.terminalState.setVisibility(View.GONE);
        	}
            holder.stationImage.setRectValue(8.0F);
            ImageLoader.loadImage(holder.stationImage, model.getStationImg(), R.drawable.default_image_circle);
            // The name width is capped at Defaults.mode minus 153dp converted to pixels, leaving
            // room for the badges beside it.
            holder.pileName.setMaxWidth(Defaults.mode - TeldUtils.dp2px(153.0F));
            holder.pileName.setText(model.getStationName());
            // Opens the station map with the row's coordinates and address.
            holder.navigationLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					double lng = 0.0, lat = 0.0;
					Bundle bundle = new Bundle();
					// Each coordinate keeps 0.0 if its parse throws, including on a null string.
					// The parses run in order, so if lng is "120.5" and lat is null, the map gets
					// lng 120.5 and lat 0.0.
					try {
						lng = Double.parseDouble(model.getStationlng());
						lat = Double.parseDouble(model.getStationlat());
					} catch (Exception e) {
					}
					bundle.putDouble("lngD", lng);
					bundle.putDouble("latD", lat);
					bundle.putString("stationAddrStr", model.getStationAddress());
					bundle.putString("stationNameStr", model.getStationName());
					bundle.putString("stationId", model.getStationId());
					activity.startNextActivity(bundle, StationMapActivity.class);
				}});
            holder.address.setText(model.getStationAddress());
            // The address icon and the distance are always hidden on this screen.
            holder.addressImageText.setVisibility(View.GONE);
            holder.distance.setVisibility(View.GONE);
            holder.terminalNo.setText(model.getTerminalCode());
            holder.terminalType.setText(terminal.getTerminalType());
            holder.terminalPrice.setText(terminal.getPriceDesc());
            holder.terminalInterface.setText(terminal.getChargingPort());
            // A null park fee shows as empty text; otherwise surrounding whitespace is trimmed.
            holder.parkFee.setText(terminal.getParkFee() == null ? "" : terminal.getParkFee().trim());
            holder.parkNo.setText(terminal.getCarPark());
            holder.startTime.setText("预约充电时间：" + model.getStartTime());
            holder.endTime.setText("预留截止时间：" + model.getEndTime());
            
            holder.fastOrSlow.setVisibility(View.VISIBLE);
            // The match ignores case, so "y" also counts as fast. Null or any other value shows
            // the slow label on the green background.
            if ("Y".equalsIgnoreCase(terminal.getIsFast())) {
            	holder.fastOrSlow.setText("快");
            	holder.fastOrSlow.setBackgroundResource(R.drawable.solid_rund_corners_red);
			} else {
				holder.fastOrSlow.setText("慢");
				holder.fastOrSlow.setBackgroundResource(R.drawable.solid_rund_corners_green);
			}
            
            activity.getResources().getColor(R.color.textcolor_unable);
            holder.terminalState.setText(terminal.getStateNameV3());
            // Switching on a null String throws NullPointerException, so a null code becomes ""
            // and falls to default.
            String terminalState = terminal.getStateCodeV3() == null ? "" : terminal.getStateCodeV3();
            // Each known code sets the badge color and the charge button's top caption. Only "05"
            // passes false as the second argument of setButtonState.
            switch (terminalState) {
            case "01":
            	holder.terminalState.setBackgroundResource(R.drawable.solid_rund_corners_green);
            	activity.setButtonState(true, true);
                activity.chargeButton.setTopText("空闲");
            	break;
            case "02":
            	holder.terminalState.setBackgroundResource(R.drawable.solid_rund_corners_grey);
            	activity.setButtonState(true, true);
                activity.chargeButton.setTopText("充电中");
            	break;
            case "03":
            	holder.terminalState.setBackgroundResource(R.drawable.solid_rund_corners_grey);
            	activity.setButtonState(true, true);
                activity.chargeButton.setTopText("离网");
            	break;
            case "04":
            	holder.terminalState.setBackgroundResource(R.drawable.solid_rund_corners_blue);
            	activity.setButtonState(true, true);
                activity.chargeButton.setTopText("已充满");
            	break;
            // "05" sets no top text, so the caption keeps whatever an earlier bind left on the
            // activity's button.
            case "05":
            	holder.terminalState.setBackgroundResource(R.drawable.solid_rund_corners_blue);
            	activity.setButtonState(true, false);
            	break;
            case "06":
            	holder.terminalState.setBackgroundResource(R.drawable.solid_rund_corners_blue);
            	activity.setButtonState(true, true);
                activity.chargeButton.setTopText("暂停中");
            	break;
            case "07":
            	holder.terminalState.setBackgroundResource(R.drawable.solid_rund_corners_grey);
           		activity.setButtonState(true, true);
                activity.chargeButton.setTopText("故障");
            	break;
        	// Unknown or empty codes hide the caption instead of setting text.
        	default:
        		holder.terminalState.setBackgroundResource(R.drawable.solid_rund_corners_grey);
        		activity.setButtonState(true, true);
                activity.chargeButton.setVisibleTop(false);
        		break;
            }
            
            // Runs after the terminal-state switch, so for appointment states it sets, the hidden
            // top text here overrides the text chosen above. A null state code is treated as an
            // empty one and matches no case.
            switch (model.getStateCode() == null ? "" : model.getStateCode()) {
                // Awaiting owner confirmation: a cancel option appears only if this appointment
                // allows cancelling.
                case "01":
                    holder.state.setText("等待桩主确认");
                    holder.state.setTextColor(activity.getResources().getColor(R.color.skin1));
                    holder.state.setBackgroundResource(R.drawable.blue);
                    holder.failedReasonLayout.setVisibility(View.GONE);
                    if (model.getCanCancel()) {
                    activity.setRightButton(View.VISIBLE, "取消预约");
                    } else {
                    	activity.setRightButton(View.GONE, "");
                    }
                    activity.chargeButton.setVisibleTop(false);
                   
                    break;
                case "02":
                    holder.state.setText("预约成功");
                    holder.state.setTextColor(activity.getResources().getColor(R.color.gray_pile));
                    holder.state.setBackgroundResource(R.drawable.gray);
                    holder.failedReasonLayout.setVisibility(View.GONE);
                    // Unlike case "01", cancelability is read from the activity's own appointment,
                    // not the row model. compareTime with "" compares against the current time, so
                    // -1 means the end time has already passed and re-booking is offered.
                    if (activity.appointment.getCanCancel()) {
                    	activity.setRightButton(View.VISIBLE, "取消预约");
                    } else if (!activity.appointment.getCanCancel()
                    		&& compareTime(model.getEndTime(), "") == -1){
                    	activity.setRightButton(View.VISIBLE, "再次预约");
                    } else {
                    	activity.setRightButton(View.GONE, "");
                    }
                    // Charging starts disabled here and is enabled only in the last branch below,
                    // when the current time is inside the booking window and the terminal allows
                    // charging.
                    activity.chargeButton.setNoClickButton2(true);
                    // Three windows: the start is still ahead, so a wait caption shows; the end
                    // has passed, so the caption is cleared and hidden; otherwise the time is
                    // inside the window. compareTime returns 0 when a time fails to parse, so
                    // unparsable start and end times both fall through to the in-window branch.
                    if (compareTime(model.getStartTime(), "") == 1) {
                        activity.chargeButton.setTopText("还不到预约时间，请等候");
                    } else if (compareTime(model.getEndTime(), "") == -1) {
                    	activity.chargeButton.setTopText("");
                        activity.chargeButton.setVisibleTop(false);
                    } else {
                    	activity.chargeButton.setVisibleTop(false);
                        // Only the text "true" in any case enables charging. Null or other text
                        // leaves the button disabled from above.
                        if ("true".equalsIgnoreCase(terminal.getAllowCharge())) {
                            activity.chargeButton.setNoClickButton2(false);
                        }
                    }
                    break;
                // Failed booking: the reason row is shown with the server's description, and
                // re-booking is offered.
                case "03":
                    holder.state.setText("预约失败");
                    holder.state.setTextColor(activity.getResources().getColor(R.color.spcolor2));
                    holder.state.setBackgroundResource(R.drawable.red);
                    holder.failedReasonLayout.setVisibility(View.VISIBLE);
                    holder.resultSpecify.setText("失 败 原 因");
                    holder.resultSpecifyText.setText(model.getOrderDealDesc());
                    
                    activity.setRightButton(View.VISIBLE, "再次预约");
                    
                    activity.chargeButton.setVisibleTop(false);
                    
                    break;
                case "04":
                    holder.state.setText("预约已取消");
                    holder.state.setTextColor(activity.getResources().getColor(R.color.spcolor2));
                    holder.state.setBackgroundResource(R.drawable.red);
                    holder.failedReasonLayout.setVisibility(View.VISIBLE);
                    holder.resultSpecify.setText("取 消 原 因");
                    // The prefix says whether the pile owner or the car owner cancelled, followed
                    // by the same description text.
                    if (model.isTerminalOwnerCancel()) {
                    	holder.resultSpecifyText.setText("桩主取消预约。 " + model.getOrderDealDesc());
                    } else {
                    	holder.resultSpecifyText.setText("车主取消预约。 " + model.getOrderDealDesc());
                    }
                    
                    activity.setRightButton(View.VISIBLE, "再次预约");
                    
                    activity.chargeButton.setVisibleTop(false);
                    
                    break;
                // Timed out. Code "05" and any unknown code reach default, which leaves the state
                // label, reason row and right button exactly as the recycled view or an earlier
                // bind left them.
                case "06":
                    holder.state.setText("预约超时");
                    holder.state.setTextColor(activity.getResources().getColor(R.color.spcolor2));
                    holder.state.setBackgroundResource(R.drawable.red);
                    holder.failedReasonLayout.setVisibility(View.GONE);
                    activity.setRightButton(View.VISIBLE, "再次预约");
                    
                    activity.chargeButton.setVisibleTop(false);
                    break;
                default:
                	
                    break;
            }
            
            // Runs after both switches, so charging stays disabled for every appointment state
            // except "02". Within "02", the time checks above decide.
            if (model.getStateCode() == null 
            		|| !"02".equals(model.getStateCode())) {
            	activity.chargeButton.setNoClickButton2(true);
            }
            
            holder.contactOwner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dials the station's contact number through the activity.
                    activity.callPhone(model.getLinkTel());
                }
            });
            // Opens the owner's comment list, passing the owner's id, head image and nickname.
            holder.stationOwnerLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("UserId", model.getStationOwnerUserID());
                    bundle.putString("HeadImg", model.getStationOwnerHeadImg());
                    bundle.putString("NickName", model.getStationOwnerNickName());
                    activity.startNextActivity(bundle, MyCommentListActivity.class);
                }
            });
            holder.nickName.setText(model.getStationOwnerNickName());
            Drawable drawable = null;
            // Only skin types 1 and 2 restyle the contact button. Other values keep the icon and
            // color from the layout or a recycled row.
            switch(AppState.skinType) {
            	case 1:
            		drawable = activity.getResources().getDrawable(R.drawable.telephone_skin1);
            		// setCompoundDrawables draws using the drawable's bounds, so the bounds are
            		// set to its minimum size first or the icon would not appear.
            		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            		holder.contactOwner.setCompoundDrawables(drawable, null, null, null);
            		holder.contactOwner.setTextColor(activity.getResources().getColor(R.color.skin1));
            		break;
            	case 2:
            		drawable = activity.getResources().getDrawable(R.drawable.telephone_skin2);
            		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            		holder.contactOwner.setCompoundDrawables(drawable, null, null, null);
            		holder.contactOwner.setTextColor(activity.getResources().getColor(R.color.skin2));
            		break;
            }
            // A tighter cap than the station name (220dp) leaves room for the contact button on
            // the same line.
            holder.nickName.setMaxWidth(Defaults.mode - TeldUtils.dp2px(220.0F));
            
        }
        return view;
    }
    /**
     * 时间比较
     * @param firstTime 时间一
     * @param secondTime 时间二
     * @return 若时间一大于时间二则为1；相等则为0；小于则为-1
     */
    public static int compareTime(String firstTime, String secondTime) {
        // Stays 0 when either parse throws, including for a null first time, so callers cannot
        // tell equal times from bad input.
        int flag = 0;
        // Parsing is minute-precise in the default time zone. When secondTime is empty it is
        // compared against the current instant, which carries seconds: a firstTime in the current
        // minute parses to second :00, so it returns -1 even though the minutes match.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date1 = sdf.parse(firstTime);
            Date date2 = null;
            if (TextUtils.isEmpty(secondTime)) {
                date2 = new Date();
            } else {
                date2 = sdf.parse(secondTime);
            }
            if (date1.getTime() > date2.getTime()) {
                flag = 1;
            } else if (date1.getTime() < date2.getTime()) {
                flag = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
    /**
     * Caches the row's child views so a recycled row skips repeated lookups.
     */
    private class ViewHolder {
        private TeldImageView stationImage;
        private TextView nickName, terminalNo, terminalType, terminalPrice;
        private TextView terminalInterface, parkFee, parkNo, state, startTime; 
        private TextView endTime, address, addressImageText, distance, resultSpecify, resultSpecifyText, 
        					pileIsTeld, pileName, contactOwner, terminalState, fastOrSlow;
        private LinearLayout terminalTypeLayout, terminalInterfaceLayout, 
        					failedReasonLayout, navigationLayout;
        private RelativeLayout stationOwnerLayout;
    }

}
