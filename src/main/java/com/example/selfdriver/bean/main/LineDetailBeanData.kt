package com.example.selfdriver.bean.main

import com.example.selfdriver.bean.travel.DataLineOrderBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class LineDetailBeanData(
    var check_list: String,//校验内容
    val copy_with: Int,
    val cost: Int,
    val create_time: String,
    var data: String,
    val days: Int,
    var desc: String,
    val drive_times: Int,
    val id: Int,
    var img: String,
    val is_share: Int,
    val mileage:Int?=0,//里程
    var name: String,
    val node_count: Any,
    val oid: Any,
    val remark: String,
    val start_adcode: String,
    var start_date: String?,//开始时间
    val status: Int,
    val tag: Any,
    val through_adcodes: String,
    val tid: String,
    val times: Int,
    val up_state: Int,
    val up_time: String,
    val use_count: Int,
    val user_id: Int,
    val _id: Int?
){
    /**
     * Empty data returns an empty list without calling Gson; every call parses the JSON again.
     */
    val dataInfo:List<LineGoingData> get(){
        if (data.isNullOrEmpty()){
            return emptyList()
        }else{
            return Gson().fromJson(data,object : TypeToken<List<LineGoingData>>(){}.type)
        }
    }
    val dataInfoByPoint:List<LineGoingData> get(){
        if (data.isNullOrEmpty()){
            return emptyList()
        }else{
            val list:MutableList<LineGoingData> = Gson().fromJson(data,object : TypeToken<MutableList<LineGoingData>>(){}.type)
            // walk the list back to front and drop every "route" entry
            val iterator = list.asReversed().iterator()
            // asReversed is a live view, so removals delete from list itself; the remaining
            // entries keep their original order.
            while(iterator.hasNext()){
                val next = iterator.next()
                if (next.type.equals("route")){
                    iterator.remove()
                }
            }
            return list
        }
    }

    val checkListX:List<DataLineOrderBean> get(){
        return if (check_list.isNullOrEmpty()){
            ArrayList<DataLineOrderBean>()
        }else{
            Gson().fromJson(check_list,object : TypeToken<List<DataLineOrderBean>>(){}.type)
        }
    }

    /**
     * True only if check_list has at least one group and no child has checked == 0; groups with no
     * children, or whose data array is missing, pass.
     */
    val checkSure:Boolean get(){
        val checkListX = this.checkListX
        if (checkListX.isNullOrEmpty()){
            return false
        }else{
            checkListX.forEach { parent->
                parent.data?.forEach { child->
                    if (child.checked == 0){
                        // forEach is inline, so this returns from getCheckSure itself.
                        return false
                    }
                }
            }
            return true
        }
    }
}
