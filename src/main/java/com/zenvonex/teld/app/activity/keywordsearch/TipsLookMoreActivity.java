/*
 * Shows every destination of a keyword search in one list and opens the station search around the
 * tapped one. onCreate reads the keyword and the destination list from the intent extras, puts the
 * quoted keyword in the top bar and fills the adapter. The click listener maps the position back
 * into that same list and passes the destination's coordinates and name on. Missing extras give an
 * empty keyword and an empty list.
 */
package com.zenvonex.teld.app.activity.keywordsearch;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.adapter.multitype.MultiTypeAdapter;
import com.zenvonex.teld.app.adapter.multitype.MultiTypeItem;
import com.zenvonex.teld.app.bean.KeyWordSearchInfo;
import com.zenvonex.teld.app.binding.ActivityTipsLookMoreBinding;
import com.zenvonex.teld.app.utils.TeldAppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All destinations found for a keyword ("查看全部" of the keyword search). Extras: "KeyWord" and
 * the parcelable list "SearchDestination". A tap searches stations around the destination.
 */
public class TipsLookMoreActivity extends ActionBarActivity {

    private ActivityTipsLookMoreBinding binding;

    private MultiTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tips_look_more);
        Bundle bundle = getIntent().getExtras();
        String keyWord = "";
        ArrayList<KeyWordSearchInfo.SearchDestination> destinations = null;
        // Without extras, keyWord stays empty and destinations stays null, which yields an empty
        // list.
        if (bundle != null) {
            keyWord = bundle.getString("KeyWord", "");
            destinations = bundle.getParcelableArrayList("SearchDestination");
        }
        TeldAppUtils.setupTopBar(this, "\u201c" + keyWord + "\u201d相关地点");

        // Final so the click listener can read it; it only ever holds SearchDestination items,
        // which is why the cast in onItemClick holds.
        final List<MultiTypeItem> items = new ArrayList<>();
        if (destinations != null) {
            items.addAll(destinations);
        }
        adapter = new MultiTypeAdapter();
        adapter.setItems(items);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                KeyWordSearchInfo.SearchDestination destination = (KeyWordSearchInfo.SearchDestination) items.get(position);
                Bundle _bundle = new Bundle();
                // The destination's coordinates become the target of the station search; keyWord
                // is sent empty, and the name fills both the address and the top text.
                _bundle.putDouble("staArmLatD", destination.getLat());
                _bundle.putDouble("staArmLngD", destination.getLon());
                _bundle.putString("keyWord", "");
                _bundle.putString("armAddrWord", destination.getName());
                _bundle.putString("topTextViewValue", destination.getName());
                startNextActivity(_bundle, StationSearchActivity.class);
            }
        });
    }

    /**
     * Left empty; the top bar is set up in onCreate through setupTopBar.
     */
    @Override
    public void configActionBar() {
    }

    @Override
    public void skinConfig() {
    }
}
