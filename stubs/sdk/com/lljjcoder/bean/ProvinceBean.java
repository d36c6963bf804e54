// Stand-in for citypickerview (not served): a province and its cities, from the picker's data file.
package com.lljjcoder.bean;

import java.util.List;

public class ProvinceBean {
    private String name;
    private List<CityBean> cities;

    public String getName() {
        return name;
    }

    public List<CityBean> getCities() {
        return cities;
    }
}
