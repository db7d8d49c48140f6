/*
 * Shows a searchable, letter-indexed list of countries with their dialing codes and hands the
 * picked country back to the screen that opened it. Each entry of a bundled JSON array is split on
 * "-" into a localized name, an area code and a short code, turned into CountryEntity objects,
 * given a sort letter from the name's pinyin, and wrapped in maps that the list adapter shows.
 * Typing in the search box filters the unfiltered source list into the displayed list in place.
 * Touching the side letter bar scrolls to that section. Tapping a row returns the chosen
 * CountryEntity as a result and finishes.
 */
package com.gartelio.merchant.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.login.LoginActivity;
import com.gartelio.merchant.adapter.CountryCodeAdapter;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.util.AppConstants;
import com.gartelio.merchant.util.LocaleUtils;
import com.gartelio.merchant.util.PinyinParser;
import com.gartelio.merchant.view.SlideBar;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CountryCodeActivity extends BaseActivity {

    @BindView(R.id.app_common_bar_title_tv)
    TextView mTvTitle;
    @BindView(R.id.app_common_bar_left_iv)
    ImageView mIvBack;
    @BindView(R.id.lv_country)
    ListView mListView;
    @BindView(R.id.slideBar)
    SlideBar mSlideBar;
    @BindView(R.id.edt_search)
    EditText mEdtSearch;
    /**
     * Created in buildAdapter; filterCountries and the side bar both use it, so they depend on
     * data having been loaded first.
     */
    private CountryCodeAdapter countryAdapter;
    /**
     * Raw entities parsed from the JSON, in array order, before any sort letter is set.
     */
    private List<CountryEntity> allCountries = new ArrayList<>();
    /**
     * Copies of allCountries with a sort letter added; index i matches allCountries index i.
     */
    private List<CountryEntity> sortedCountries = new ArrayList<>();
    /**
     * One map per country with the keys Name, Sort, PinYin and CountryEntity.
     */
    private ArrayList<Map<String, Object>> allItems = new ArrayList<>();
    /**
     * The list the adapter shows; it is cleared and refilled in place by search and by
     * buildAdapter.
     */
    private ArrayList<Map<String, Object>> displayItems = new ArrayList<>();
    /**
     * Unfiltered copy of allItems that every search starts from, so a shorter query can match rows
     * an earlier query removed.
     */
    private ArrayList<Map<String, Object>> sourceItems = new ArrayList<>();
    private PinyinParser pinyinParser;
    /**
     * Used both as the expected request code and as the result code sent back.
     */
    protected static final int LOGIN_REQUEST_CODE = 1;
    /**
     * Caller's code from the "requestCode" extra; it decides which result is set on a row click.
     */
    private int requestCode;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_country_code;
    }


    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        setReturnBtnEnable();
        // Defaults to -1 when the extra is missing, which matches neither result branch.
        requestCode = this.getIntent().getIntExtra("requestCode", -1);
        setupViews();
    }

    private void setItemClickListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index displayItems because that list was handed to the adapter, so
                // clicks stay aligned after filtering.
                Map<String, Object> map = displayItems.get(position);
                CountryEntity countryEntity = (CountryEntity) map.get("CountryEntity");
                // The result code equals the request code (1 or 2), and the entity travels under
                // "result" as a Serializable extra.
                if (requestCode == LOGIN_REQUEST_CODE) {
                    Intent intent = new Intent(CountryCodeActivity.this, LoginActivity.class);
                    intent.putExtra("result", countryEntity);
                    CountryCodeActivity.this.setResult(LOGIN_REQUEST_CODE, intent);
                } else if (requestCode == 2) {
                    Intent intent = new Intent(CountryCodeActivity.this, RegisterActivity.class);
                    intent.putExtra("result", countryEntity);
                    CountryCodeActivity.this.setResult(2, intent);
                }
                // Runs on every click, so for any other request code the screen closes without
                // setting a result.
                finish();
            }
        });

    }

    private void setSearchListener() {
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on each text change, so deleting characters widens the results again.
                filterCountries(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Created with the no-arg constructor on the thread that builds the activity, so message 1
     * runs initData later on that thread's looper rather than inside setupViews.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    CountryCodeActivity.this.initData();
                    break;
            }
        }
    };

    private void filterCountries(String search) {
        // An empty query shows every source row again.
        if (TextUtils.isEmpty(search)) {
            displayItems.clear();
            displayItems.addAll(sourceItems);
        } else {
            displayItems.clear();
            for (int i = 0; i < sourceItems.size(); i++) {
                CountryEntity item = (CountryEntity) sourceItems.get(i).get("CountryEntity");
                String name = item.getAddressName();
                // A row matches when its name contains the query anywhere, or when the name's
                // pinyin starts with it; both tests are case-sensitive.
                if (name.indexOf(search) != -1 || pinyinParser.toPinyin(name)
                        .startsWith(search)) {
                    displayItems.add(sourceItems.get(i));
                }
            }
        }
        SortComparator sort = new SortComparator();
        // Collections.sort is stable, so rows that share a sort letter keep their JSON order.
        Collections.sort(displayItems, sort);
        countryAdapter.updateList(displayItems);
    }

    private void setupSideBar() {
        mSlideBar.setOnTouchingLetterChangedListener(new SlideBar.TouchingLetterListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = 0;
                //若有此首字母开头则跳转，没有不动
                position = countryAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });
    }

    public void setupViews() {
        mTvTitle.setText(R.string.s_choose_country);
        mIvBack.setImageResource(R.mipmap.icon_back_arrow);
        pinyinParser = PinyinParser.getInstance();
        // 设置字母导航
        setupSideBar();
        // 设置搜索
        setSearchListener();
        // Loads data through the handler. setItemClickListener runs right after this, before the
        // queued load.
        handler.sendEmptyMessage(1);
        setItemClickListener();
    }

    private void buildAdapter() {
        allItems.clear();
        // The result holds new objects, one per input, in the same order; only the sort letter is
        // new.
        sortedCountries = sortEntities(allCountries);
        // Bounded by allCountries.size(), which equals sortedCountries' size because sortEntities
        // makes exactly one copy per input.
        for (int i = 0; i < allCountries.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            CountryEntity country = sortedCountries.get(i);
            String name = country.getAddressName();
            // The stored PinYin value is uppercased here. filterCountries converts names again
            // itself and does not read it.
            String pinyin = PinyinParser.getInstance().toPinyin(name)
                    .toUpperCase();
            String sortKey = country.getSortLetters();
            if (country != null) {
                map.put("Name", name);
                map.put("Sort", sortKey);
                map.put("PinYin", pinyin);
                map.put("CountryEntity", country);
                allItems.add(map);
            }
        }

        displayItems.clear();
        sourceItems.clear();
        // Both lists get the same map objects; filtering later removes entries only from
        // displayItems.
        displayItems.addAll(allItems);
        sourceItems.addAll(allItems);

        SortComparator sort = new SortComparator();
        Collections.sort(displayItems, sort);

        // The adapter keeps displayItems, so filterCountries passes that same list to updateList
        // after changing it.
        countryAdapter = new CountryCodeAdapter(this, displayItems);
        mListView.setAdapter(countryAdapter);
    }

    private List<CountryEntity> sortEntities(List<CountryEntity> list) {
        List<CountryEntity> entities = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Name, short code and area code are copied across; the sort letter is derived below.
            CountryEntity countryEntity = new CountryEntity();
            countryEntity.setAddressName(list.get(i).getAddressName());
            String pinyin = pinyinParser.toPinyin(list.get(i).getAddressName())
                    .substring(0, 1).toUpperCase();
            // A name whose pinyin is "beijing" gives "B"; one whose pinyin starts with a digit or
            // symbol does not match [A-Z] and is grouped under "#".
            if (pinyin.matches("[A-Z]")) {
                countryEntity.setSortLetters(pinyin.toUpperCase());
            } else {
                countryEntity.setSortLetters("#");
            }
            countryEntity.setCodeShort(list.get(i).getCodeShort());
            countryEntity.setAreaCode(list.get(i).getAreaCode());
            entities.add(countryEntity);
        }
        return entities;
    }

    /**
     * Orders the item maps by their "Sort" letter only; it does not compare names within one
     * letter.
     */
    public class SortComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            Map<String, Object> map1 = (Map<String, Object>) lhs;
            Map<String, Object> map2 = (Map<String, Object>) rhs;

            // 比较拼音首字母
            String pinyin1 = (String) map1.get("Sort");
            String pinyin2 = (String) map2.get("Sort");
            // An English Collator orders the one-character keys by English collation rules rather
            // than by raw char values.
            Collator collator = Collator.getInstance(Locale.ENGLISH);
            return collator.compare(pinyin1, pinyin2);
        }

    }

    @Override
    public void initData() {
        allCountries.clear();
        try {
            // The app locale picks which name field of each entry is shown.
            Locale locale = LocaleUtils.getAppLocale();
            JSONArray jsonArray = new JSONArray(AppConstants.COUNTRY_CODES_JSON);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object object = jsonArray.get(i);
                if (object != null) {
                    String country = object.toString();
                    // Field 0 or field 1 becomes the name, field 2 the area code and field 3 the
                    // short code; an entry with fewer than four fields throws an
                    // ArrayIndexOutOfBoundsException, which the JSON catch does not handle.
                    String[] parts = country.trim().split("-");
                    // Locales are compared with ==. Field 0 is used only for the Locale.ENGLISH
                    // instance, or for the default locale when its text is en_US; every other case
                    // uses field 1.
                    if (locale == Locale.ENGLISH) {
                        allCountries.add(new CountryEntity(parts[0], parts[2], parts[3]));
                    } else if (locale == Locale.SIMPLIFIED_CHINESE) {
                        allCountries.add(new CountryEntity(parts[1], parts[2], parts[3]));
                    } else if (locale == Locale.getDefault()) {
                        if ("en_US".equals(locale.toString())) {
                            allCountries.add(new CountryEntity(parts[0], parts[2], parts[3]));
                        } else if ("zh_CN".equals(locale.toString())) {
                            allCountries.add(new CountryEntity(parts[1], parts[2], parts[3]));
                        } else {
                            allCountries.add(new CountryEntity(parts[1], parts[2], parts[3]));
                        }
                    } else {
                        allCountries.add(new CountryEntity(parts[1], parts[2], parts[3]));
                    }
                }
            }
            // Runs only when the whole array parsed. A JSONException skips it, so no adapter is
            // set and the list stays empty.
            buildAdapter();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
