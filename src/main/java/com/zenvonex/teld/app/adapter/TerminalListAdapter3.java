/*
 * Shows charging terminals as data-bound cards in a list; when the list is empty it reports a
 * single row and returns one shared no-data view. buildRowView styles each card from the
 * terminal's personal flags, state code, maintenance and business-hour flags. It fills SOC and
 * power fields and builds a small tag list for a nested ParkListAdapter. The style helpers all
 * write through the binding field, which buildRowView points at the row being bound, so they are
 * called only during that bind. Taps on the move-car text and the state image go to the
 * TerminalActionListener given to setListener.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.CollectionActivity;
import com.zenvonex.teld.app.bean.PlantTerminalListModel;
import com.zenvonex.teld.app.bean.TerminalInfo;
import com.zenvonex.teld.app.binding.RecentChargeTerminalBinding;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.ListNoDataView;

import java.util.ArrayList;
import java.util.List;

public class TerminalListAdapter3 extends BaseAdapter {
    private TerminalActionListener listener;
    private Context context;
    /**
     * Never null after construction. setTerminals replaces it without notifying, so the list
     * redraws only when the caller calls notifyDataSetChanged.
     */
    public List<TerminalInfo> terminals;
    /**
     * Set when the no-data view is returned. The next real bind then ignores the passed
     * convertView, since that view is the no-data view and has no card binding.
     */
    private Boolean needsReset = false;
    /**
     * Text colors are resolved once here rather than on every bind. The unable color greys cards,
     * while the dark and deep colors are for active ones.
     */
    private int unableColor;
    private int deepColor;
    private int darkColor;
    /**
     * Binding of the row currently being bound. It is shared state, and the helper methods read it
     * instead of taking a parameter.
     */
    private RecentChargeTerminalBinding binding;
    /**
     * One instance is reused for every empty-state row.
     */
    private ListNoDataView noDataView;
    /**
     * Rebuilt on every bind, so it always reflects the last row bound.
     */
    private ParkListAdapter lineAdapter;

    public TerminalListAdapter3(Context context, List<TerminalInfo> terminals) {
        this.context = context;
        // A null list becomes an empty one so that getCount and buildRowView can read it without
        // checks.
        this.terminals = (terminals == null ? new ArrayList<TerminalInfo>() : terminals);
        unableColor = context.getResources().getColor(R.color.textcolor_unable);
        deepColor = context.getResources().getColor(R.color.textcolor_deep);
        darkColor = context.getResources().getColor(R.color.textcolor_dark);
        noDataView = new ListNoDataView(context);
    }

    public void setTerminals(List<TerminalInfo> terminals) {
        this.terminals = terminals;
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, which buildRowView fills with the no-data view.
        return (terminals.isEmpty() ? 1 : terminals.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the terminal; callers read terminals directly for the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        return buildRowView(position, view, parent);
    }

    private View buildRowView(final int position, View view, ViewGroup parent) {
        final TerminalInfo terminal;
        if (terminals.size() > 0) {
            if (needsReset) {
                view = null;
                needsReset = false;
            }
            if (view == null) {
                // A fresh row is inflated through data binding. A recycled one is re-bound to get
                // its existing binding object.
                binding = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_recent_charge_terminal, parent, false);
                view = binding.getRoot();
            } else {
                binding = android.databinding.DataBindingUtil.bind(view);
            }
            terminal = terminals.get(position);
            String name = terminal.getTerminalNameV3();
            binding.collectionName.setText(name);
            binding.collectionLinear.setFocusable(false);
            // Rented and supportXin are compared case-insensitively with "true", so a null or any
            // other value hides the view.
            if ("true".equalsIgnoreCase(terminal.getRented())) {
                binding.terminalColLayout.setVisibility(View.VISIBLE);
                binding.terminalColRentText.setText("      " + terminal.getRentDesc());
            } else {
                binding.terminalColLayout.setVisibility(View.GONE);
            }
            // The collected flag is never shown when this adapter runs inside CollectionActivity,
            // where every card is already a collection.
            if ("Y".equalsIgnoreCase(terminal.getCollected()) && !(context instanceof CollectionActivity)) {
                binding.flagImage.setVisibility(View.VISIBLE);
            } else {
                binding.flagImage.setVisibility(View.INVISIBLE);
            }
            // There are three styles. Personal terminals that are not Teld ones get the active
            // colors and a speed label. Codes "03" and "07" get the fully greyed style. Everything
            // else is active, with a state-colored badge. In the active branches
            // applyHighlightStyle runs first, because it sets a grey name background and gray flag
            // that the lines right after it replace.
            if ("true".equals(terminal.getIsPersonalTerminal()) && "false".equals(terminal.getIsTeldPersonalTerminal())) {
                applyHighlightStyle();
                binding.openText.setTextColor(context.getResources().getColor(R.color.spcolor1));
                binding.supportXinText.setTextColor(context.getResources().getColor(R.color.light_blue));
                binding.moveCarText.setTextColor(context.getResources().getColor(R.color.spcolor1));
                binding.collectionName.setBackgroundResource(R.drawable.solid_rund_corners_brown);
                binding.flagImage.setImageResource(R.drawable.plant_collected_flag);
                binding.stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
                updateSpeedLabel(terminal);
            } else if ("03".equals(terminal.getStateCodeV3()) || "07".equals(terminal.getStateCodeV3())) {
                binding.collectionName.setBackgroundResource(R.drawable.solid_rund_corners_grey);
                binding.flagImage.setImageResource(R.drawable.plant_collected_flag_gray);
                binding.openText.setBackgroundResource(R.drawable.hollow_round_corners_gray);
                binding.supportXinText.setBackgroundResource(R.drawable.hollow_round_corners_gray);
                binding.stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
                applyUnableTextColor();
                binding.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
            } else {
                applyHighlightStyle();
                binding.openText.setTextColor(context.getResources().getColor(R.color.spcolor1));
                binding.supportXinText.setTextColor(context.getResources().getColor(R.color.light_blue));
                binding.moveCarText.setTextColor(context.getResources().getColor(R.color.spcolor1));
                binding.collectionName.setBackgroundResource(R.drawable.solid_rund_corners_brown);
                binding.flagImage.setImageResource(R.drawable.plant_collected_flag);
                // Code "01" gives a green badge and "04" or "05" a blue one, each with a speed
                // label. Any other code leaves the speed label's text as bound before, on a grey
                // background.
                switch (terminal.getStateCodeV3()) {
                    case "01":
                        binding.stateText.setBackgroundResource(R.drawable.solid_rund_corners_green);
                        updateSpeedLabel(terminal);
                        break;
                    case "04":
                    case "05":
                        binding.stateText.setBackgroundResource(R.drawable.solid_rund_corners_blue);
                        updateSpeedLabel(terminal);
                        break;
                    default:
                        binding.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
                        binding.stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
                        break;
                }
            }

            //是否支持星充
            if ("true".equalsIgnoreCase(terminal.getSupportXin())) {
                binding.supportXinText.setVisibility(View.VISIBLE);
            } else {
                binding.supportXinText.setVisibility(View.GONE);
            }
            // SOC appears only for codes "02", "04" and "06". An empty SOC hides both the SOC and
            // full-time layouts.
            if (TextUtils.equals("02", terminal.getStateCodeV3()) || TextUtils.equals("04", terminal.getStateCodeV3()) || TextUtils.equals("06", terminal.getStateCodeV3())) {
                if (TextUtils.isEmpty(terminal.getSOC())) {
                    binding.socText.setText("--");
                    binding.socLayout.setVisibility(View.GONE);
                    binding.fullTimeLayout.setVisibility(View.GONE);
                } else {
                    binding.socLayout.setVisibility(View.VISIBLE);
                    binding.fullTimeLayout.setVisibility(View.VISIBLE);
                    binding.socText.setText(terminal.getSOC());
                    if (TextUtils.isEmpty(terminal.getLeftChargeTime())) {
                        binding.fullTimeText.setText("--");
                    } else {
                        binding.fullTimeText.setText(terminal.getLeftChargeTime());
                    }
                    try {
                        // The last character of the SOC string is dropped before parsing: "85%"
                        // becomes 85 for the progress bar. If parsing fails, only the SOC layout
                        // is hidden and the full-time layout stays visible.
                        binding.socProgress.setProgress(Integer.parseInt(terminal.getSOC().substring(0, terminal.getSOC().length() - 1)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        binding.socLayout.setVisibility(View.GONE);
                    }
                }
                // Code "04" never shows the full-time layout, even when an SOC is present.
                if (TextUtils.equals("04", terminal.getStateCodeV3())) {
                    binding.fullTimeLayout.setVisibility(View.GONE);
                }
            } else {
                binding.socText.setText("");
                binding.socLayout.setVisibility(View.GONE);
                binding.fullTimeLayout.setVisibility(View.GONE);
            }

            // Tags are added in a fixed order: an order tag if any, the park tag (always), then
            // lock state and park state when present. A model whose name was never set is left
            // out.
            List<PlantTerminalListModel> lines = new ArrayList<>();
            PlantTerminalListModel orderModel = new PlantTerminalListModel();
            // Type 2 marks a terminal that can be ordered. Type 1 is set only when ordering is
            // supported but blocked with reason code "1". Any other reason adds no order tag.
            if ("true".equalsIgnoreCase(terminal.getSupportOrder())) {
                // 在线预约
                if ("true".equalsIgnoreCase(terminal.getCanOrder())) {
                    orderModel.setType(2);
                    orderModel.setName("可预约");
                } else {
                    // 不可预约
                    if ("1".equalsIgnoreCase(terminal.getCanNotOrderReasonCode())) {
                        orderModel.setType(1);
                        orderModel.setName("已预约");
                    }
                }
            }
            PlantTerminalListModel parkModel = new PlantTerminalListModel();
            // The carPark text is used unless it is empty or equals the literal on this line; in
            // either of those cases a fixed label is shown instead.
            if (!TextUtils.isEmpty(terminal.getCarPark()) && !"无".equals(terminal.getCarPark())) {
                parkModel.setName(terminal.getCarPark());
                parkModel.setType(0);
            } else {
                parkModel.setName("车位号 无");
                parkModel.setType(0);
            }
            PlantTerminalListModel lockModel = new PlantTerminalListModel();
            if (!TextUtils.isEmpty(terminal.getLockStateName())) {
                lockModel.setType(0);
                lockModel.setName(terminal.getLockStateName());
            }
            PlantTerminalListModel parkStateModel = new PlantTerminalListModel();
            if (!TextUtils.isEmpty(terminal.getParkStateName())) {
                parkStateModel.setType(0);
                parkStateModel.setName(terminal.getParkStateName());
            }
            if (orderModel.getName() != null) {
                lines.add(orderModel);
            }
            lines.add(parkModel);
            if (lockModel.getName() != null) {
                lines.add(lockModel);
            }
            if (parkStateModel.getName() != null) {
                lines.add(parkStateModel);
            }
            lineAdapter = new ParkListAdapter(context, lines);
            // Set after construction, so the tag adapter greys its items for the same "03"/"07"
            // codes that grey the card.
            lineAdapter.unavailable = "03".equals(terminal.getStateCodeV3()) || "07".equals(terminal.getStateCodeV3());
            binding.parkList.setTeldAutoReLineAdapter(lineAdapter);

            //移动车辆
            if ("04".equals(terminal.getStateCodeV3())) {
                if (AppState.userInfo == null) {
                    binding.moveCarText.setVisibility(View.INVISIBLE);
                } else if (!AppState.userInfo.getUserID().equals(terminal.getChargeUserId()) && !"".equals(terminal.getChargeUserId()) && terminal.getChargeUserId() != null) {
                    binding.moveCarText.setVisibility(View.VISIBLE);
                } else {
                    binding.moveCarText.setVisibility(View.INVISIBLE);
                }
            } else {
                binding.moveCarText.setVisibility(View.INVISIBLE);
            }
            binding.stationName.setText(terminal.getStaName());
            binding.stateText.setText(terminal.getStateNameV3());
            binding.collectionNumber.setText(terminal.getCode());
            binding.collectionType.setText(terminal.getTerminalTypeV3());
            binding.interFaceText.setText(terminal.getChargeInterface());
            if ("Y".equalsIgnoreCase(terminal.getNotOpenOutside())) {
                binding.openText.setVisibility(View.VISIBLE);
            } else {
                binding.openText.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(terminal.getVoltage())) {
                binding.voltageLayout.setVisibility(View.GONE);
            } else {
                binding.voltageLayout.setVisibility(View.VISIBLE);
                binding.voltageLabel.setText(terminal.getVoltage());
            }
            if (TextUtils.isEmpty(terminal.getPower())) {
                binding.powerLayout.setVisibility(View.GONE);
            } else {
                binding.powerLayout.setVisibility(View.VISIBLE);
                binding.powerLabel.setText(terminal.getPower());
            }
            if (TextUtils.isEmpty(terminal.getPowerAuxiliary())) {
                binding.powerAuxLayout.setVisibility(View.GONE);
            } else {
                binding.powerAuxLayout.setVisibility(View.VISIBLE);
                binding.powerAuxLabel.setText(terminal.getPowerAuxiliary());
            }
            // The state defaults to "0". Maintenance is checked before business hours, so a
            // terminal that is both in maintenance and closed reports "1" with the repair image.
            // This block runs last because applyStatusImage greys the whole card and hides
            // move-car, overriding the styling set above.
            String state = "0";
            if (terminal.isInMaintenance()) {
                state = "1";
                applyStatusImage(R.drawable.termina_repair);
            } else if (!terminal.isInBusinessHour()) {
                state = "2";
                applyStatusImage(R.drawable.termina_rest_business);
            } else {
                binding.stateImage.setVisibility(View.INVISIBLE);
            }
            // Listeners are attached on every bind so a recycled row reports its current terminal.
            // setListener must be called before rows can be tapped.
            binding.moveCarText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onArrowClick(terminal);
                }
            });
            // Copied into a final local so the anonymous listener can capture the value chosen
            // above.
            final String state_final = state;
            binding.stateImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onStatusClick(terminal, state_final);
                }
            });
        } else {
            // The empty state returns the shared no-data view and marks the next real bind to
            // inflate a fresh card.
            needsReset = true;
            view = noDataView;
        }

        return view;
    }

    /**
     * A case-insensitive "Y" gives the first label on a red background; any other value, including
     * null, gives the second on green.
     */
    private void updateSpeedLabel(TerminalInfo terminal) {
        if ("Y".equalsIgnoreCase(terminal.getIsFast())) {
            binding.fastOrSlowText.setText("快");
            binding.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_red);
        } else {
            binding.fastOrSlowText.setText("慢");
            binding.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_green);
        }
    }

    /**
     * Sets the active text colors and badge backgrounds. It also sets a grey name background and a
     * gray flag, which every caller replaces right after.
     */
    private void applyHighlightStyle() {
        binding.collectionName.setBackgroundResource(R.drawable.solid_rund_corners_grey);
        binding.flagImage.setImageResource(R.drawable.plant_collected_flag_gray);
        binding.openText.setBackgroundResource(R.drawable.hollow_round_corners_orange);
        binding.supportXinText.setBackgroundResource(R.drawable.blue_round_corners);
        binding.stationName.setTextColor(darkColor);
        binding.collectionNumber.setTextColor(darkColor);
        binding.collectionTypeTit.setTextColor(deepColor);
        binding.collectionType.setTextColor(darkColor);
        binding.interFaceTitle.setTextColor(deepColor);
        binding.interFaceText.setTextColor(darkColor);
        binding.voltageLabel.setTextColor(darkColor);
        binding.powerLabel.setTextColor(darkColor);
        binding.powerAuxLabel.setTextColor(darkColor);
        binding.voltageValue.setTextColor(deepColor);
        binding.powerValue.setTextColor(deepColor);
        binding.powerAuxValue.setTextColor(deepColor);
    }

    /**
     * Shows the given status image and greys the whole card, as for codes "03"/"07". It also hides
     * move-car, whatever the state code decided earlier.
     */
    private void applyStatusImage(int res) {
        binding.stateImage.setVisibility(View.VISIBLE);
        binding.moveCarText.setVisibility(View.INVISIBLE);
        binding.stateImage.setImageResource(res);
        binding.collectionName.setBackgroundResource(R.drawable.solid_rund_corners_grey);
        binding.flagImage.setImageResource(R.drawable.plant_collected_flag_gray);
        binding.openText.setBackgroundResource(R.drawable.hollow_round_corners_gray);
        binding.supportXinText.setBackgroundResource(R.drawable.hollow_round_corners_gray);
        binding.stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
        binding.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
        applyUnableTextColor();
    }

    /**
     * Sets every text field to the unable color, including the badge texts that
     * applyHighlightStyle leaves alone.
     */
    private void applyUnableTextColor() {
        binding.stationName.setTextColor(unableColor);
        binding.collectionNumber.setTextColor(unableColor);
        binding.collectionTypeTit.setTextColor(unableColor);
        binding.collectionType.setTextColor(unableColor);
        binding.interFaceTitle.setTextColor(unableColor);
        binding.interFaceText.setTextColor(unableColor);
        binding.openText.setTextColor(unableColor);
        binding.supportXinText.setTextColor(unableColor);
        binding.moveCarText.setTextColor(unableColor);
        binding.voltageLabel.setTextColor(unableColor);
        binding.powerLabel.setTextColor(unableColor);
        binding.powerAuxLabel.setTextColor(unableColor);
        binding.voltageValue.setTextColor(unableColor);
        binding.powerValue.setTextColor(unableColor);
        binding.powerAuxValue.setTextColor(unableColor);
    }

    public void setListener(TerminalActionListener listener) {
        this.listener = listener;
    }

    /**
     * onArrowClick comes from the move-car text. onStatusClick comes from the state image, with
     * the state chosen in buildRowView: "0", "1" or "2".
     */
    public interface TerminalActionListener {
        void onArrowClick(TerminalInfo terminalInfo);
        void onStatusClick(TerminalInfo terminalInfo, String state);
    }
}
