// Stand-in for citypickerview (not served): a dialog with three wheels (province, city, district)
// over the small data file com/lljjcoder/city_data.json on the class path (stubs/sdk-res); on
// confirm it tells the listener the chosen names.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class CityPickerView {

    private Context context;
    private CityConfig config;
    private OnCityItemClickListener listener;
    private List<ProvinceBean> provinces;

    public void init(Context context) {
        this.context = context;
        InputStreamReader reader = new InputStreamReader(
                CityPickerView.class.getResourceAsStream("/com/lljjcoder/city_data.json"), StandardCharsets.UTF_8);
        provinces = new Gson().fromJson(reader, new TypeToken<List<ProvinceBean>>() {}.getType());
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        NumberPicker provinceWheel = new NumberPicker(context);
        NumberPicker cityWheel = new NumberPicker(context);
        NumberPicker districtWheel = new NumberPicker(context);
        provinceWheel.setOnValueChangedListener((wheel, old, index) ->
                showCities(provinces.get(index), cityWheel, districtWheel, null, null));
        cityWheel.setOnValueChangedListener((wheel, old, index) ->
                showDistricts(provinces.get(provinceWheel.getValue()).getCities().get(index), districtWheel, null));

        int start = Math.max(0, indexOf(provinces, config.province));
        fill(provinceWheel, provinces, start, config.provinceCyclic);
        showCities(provinces.get(start), cityWheel, districtWheel, config.city, config.district);

        TextView cancel = text(config.cancelText, config.cancelTextSize, config.cancelTextColor);
        // Cancel only closes the dialog in this stub; the library's cancel also calls the
        // listener's onCancel, which this stub's listener class does not have.
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView confirm = text(config.confirmText, config.confirmTextSize, config.confirmTextColor);
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            ProvinceBean province = provinces.get(provinceWheel.getValue());
            CityBean city = province.getCities().get(cityWheel.getValue());
            DistrictBean district = city.getDistricts().get(districtWheel.getValue());
            if (listener != null) listener.onSelected(province, city, district);
        });
        TextView title = text(config.title, config.titleTextSize, config.titleTextColor);
        title.setGravity(Gravity.CENTER);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor(config.titleBackgroundColor));
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        LinearLayout wheels = new LinearLayout(context);
        for (NumberPicker wheel : new NumberPicker[]{provinceWheel, cityWheel, districtWheel}) {
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(bar);
        content.addView(wheels);
        dialog.setContentView(content);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void showCities(ProvinceBean province, NumberPicker cityWheel, NumberPicker districtWheel,
                            String cityName, String districtName) {
        int start = Math.max(0, indexOf(province.getCities(), cityName));
        fill(cityWheel, province.getCities(), start, config.cityCyclic);
        showDistricts(province.getCities().get(start), districtWheel, districtName);
    }

    private void showDistricts(CityBean city, NumberPicker districtWheel, String districtName) {
        fill(districtWheel, city.getDistricts(), Math.max(0, indexOf(city.getDistricts(), districtName)),
                config.districtCyclic);
    }

    private static int indexOf(List<?> beans, String name) {
        for (int i = 0; i < beans.size(); i++) {
            if (nameOf(beans.get(i)).equals(name)) return i;
        }
        return -1;
    }

    private static String nameOf(Object bean) {
        if (bean instanceof ProvinceBean) return ((ProvinceBean) bean).getName();
        if (bean instanceof CityBean) return ((CityBean) bean).getName();
        return ((DistrictBean) bean).getName();
    }

    private static void fill(NumberPicker wheel, List<?> beans, int value, boolean cyclic) {
        String[] names = new String[beans.size()];
        for (int i = 0; i < names.length; i++) names[i] = nameOf(beans.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(cyclic);
    }

    private TextView text(String text, int sp, String color) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(Color.parseColor(color));
        return view;
    }
}
