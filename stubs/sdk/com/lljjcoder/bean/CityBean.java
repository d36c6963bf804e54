// Stand-in for citypickerview (not served): a city and its districts, from the picker's data file.
package com.lljjcoder.bean;

import java.util.List;

public class CityBean {
    private String name;
    private List<DistrictBean> districts;

    public String getName() {
        return name;
    }

    public List<DistrictBean> getDistricts() {
        return districts;
    }
}
