// Stand-in for citypickerview (not served): a district, as read from the picker's data file.
package com.lljjcoder.bean;

public class DistrictBean {
    private String name;

    public String getName() {
        return name;
    }
}
