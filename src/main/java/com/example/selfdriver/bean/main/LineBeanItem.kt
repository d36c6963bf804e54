/*
 * Models one trip record whose JSON-string fields are decoded with Gson each time a derived
 * property is read. getStartStatue scores readiness from 0 to 4, and statueStr and sureFour build
 * on that score. allCheckSize and allSelectNum each re-parse check_list through getCheckListX, and
 * their agreement earns the checklist point. dataInfo decodes data as-is, while dataInfoByPoint
 * also drops route entries.
 */
package com.example.selfdriver.bean.main

import com.example.selfdriver.bean.travel.DataLineOrderBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class LineBeanItem(
    val _id: String,
    val id: String,
    val adcode: String,
    val createdAt: String,
    val favorites: String,
    var favorite: Boolean? = false,
    //收藏状态
    var img: String ? ="",
    val likes: String,
    val mileage: String ?="0",
    val node_count: Short? = 0,
    val posts: String,
    val `public`: Boolean ? = false,
    val rbid: String,
    val subject: String,
    val times: String ? ="",
    val top: String,
    val uid: String,
    val updatedAt: String,
    val status:Int,
    val name:String,
    val start_date: String ?,
    var data: String?,
    var check_list: String ?,
    val days: Int ?,//天数
    val through_adcodes: String ?,

var desc: String? ,
var like: Boolean? = false,
var citys: String?,
val tid: String,
var is_share: Int,
) {

    //行程状态   0 准备中 1 待出发  2 进行中  3已结束
    val statueStr:String
        get() {
            when (status) {
               0 ->{
                   // Status 0 with a full score shows the ready label; otherwise the score is
                   // appended, so a score of 2 gives "准备中2/4".
                   if (getStartStatue() == 4){
                       return "待出发"
                   }
                   return "准备中"+getStartStatue().toString()+"/4"
               }
               1 ->{
                   return "待出发"
               }
                2 ->{
                    return "行进中"
                }
                3 ->{
                    return "已结束"
                }
                else ->{
                    // Any status outside 0 to 3 falls back to the preparing label without the
                    // count.
                    return "准备中"
               }
            }
        }


    val sureFour: Boolean
       get() {
           if (getStartStatue() == 4 )return  true

           return false
       }

    //行程准备完成度
   fun getStartStatue():Int{
       var num = 0
       if (!desc.isNullOrEmpty()) {
           num++
       }
       // Elvis binds tighter than the comparison, so a null node_count is treated as 0 and earns
       // no point.
       if (node_count ?: 0 > 0) {
           num++
       }
       if (!start_date.isNullOrEmpty()) {
           num++
       }
       // An empty checklist never earns this point: 3 of 3 checked counts, but 0 of 0 does not.
       if ((allSelectNum.toInt()==allCheckSize)&&(allSelectNum.toInt()!=0)) {
           num++
       }
       return num
   }


    val dataInfoByPoint: List<LineGoingData>
        get() {
            if (data.isNullOrEmpty()) {
                return listOf()
            }
            // The list is parsed afresh on every read and is mutable, so the removals below only
            // affect this returned copy.
            val list =
                Gson().fromJson<MutableList<LineGoingData>>(
                    data,
                    object : TypeToken<MutableList<LineGoingData>>() {}.type
                )

            // iterate over a copy so removing from the list is safe
            for (item in list.asReversed().toList()){
                // Only entries typed "route" are removed, leaving point entries in their original
                // order.
                if (item.type=="route"){
                    list.remove(item)
                }
            }
            return list
        }

    val dataInfo: List<LineGoingData>
        get() {
            // Unlike dataInfoByPoint, every decoded entry is kept, including route entries.
            return if (data.isNullOrEmpty()) {
                listOf()
            } else
                Gson().fromJson<List<LineGoingData>>(
                    data,
                    object : TypeToken<List<LineGoingData>>() {}.type
                )
        }

    val dataInfoByPointLocal: List<LineGoingData>
        get() {
            // Delegates, so each access parses and filters data again.
            return dataInfoByPoint
        }

    //物品清单里面的
    //将 String  转 List
    fun getCheckListX():MutableList<DataLineOrderBean>{
        // A null or empty check_list yields a new empty mutable list rather than null.
        if (check_list.isNullOrEmpty()) {
            return mutableListOf()
        } else
            return Gson().fromJson<MutableList<DataLineOrderBean>>(
                check_list,
                object : TypeToken<MutableList<DataLineOrderBean>>() {}.type
            )
    }
    //拿到清单里面所有的item
    val allCheckSize: Int
        get() {
            var  allSize = 0
            for (order in getCheckListX()) {
                // Skipped like in allSelectNum, since Gson leaves a missing data array null.
                if (order?.data==null) {
                    continue
                }
                // Every element is counted, including null elements that allSelectNum skips;
                // groups of 2 and 3 items give 5.
                for (item in order.data) {
                    allSize ++
                }
            }
            return allSize
        }
    //拿到选中的item
    val allSelectNum: String
        get() {
            var  num = 0
            for (order in getCheckListX()) {
                if (order?.data==null) {
                    continue
                }
                for (item in order.data) {
                    if (item==null) {
                        continue
                    }
                    item?.let {
                        // Only checked == 1 counts as selected; any other value is ignored.
                        if (it.checked==1)
                        {
                            num ++
                        }
                    }

                }
            }
            // Returned as text; getStartStatue converts it back with toInt before comparing.
            return num.toString()
        }
}
