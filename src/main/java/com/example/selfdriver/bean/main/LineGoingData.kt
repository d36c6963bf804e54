/*
 * Mutable holder for one itinerary entry that is filled in step by step, with every field starting
 * empty or zero. setPoiInfo copies place data from an AMap PoiItem. getPoiCode turns a category
 * code into a local int and changes no field.
 */
package com.example.selfdriver.bean.main

import com.amap.api.services.core.PoiItem
import com.example.selfdriver.bean.travel.DescBean

/**
 * 路线规划中赋值
 */
class LineGoingData {
     var city: String = ""//所在城市
     var day: Int = 0// 第几天的行程0-..
     /**
      * Always reads as 1, since it has no backing field and cannot be set.
      */
     val dayMore: Int
          get() = 1// 拓展
     var start: String = ""//上游节点
     var remark: String = ""//自定义内容
     var lat: Double = 0.0//高德纬度
     var lng: Double = 0.0//高德经度
     var amap_id: String = ""//高德id
     var title: String = ""//名称
     var address: String = ""//地址
     var imgs: MutableList<String> = mutableListOf()//图片
     var end: String = ""//下游节点
     var type: String = ""//类型
     var id: String = ""//唯一id
     var pic_url: String = ""//图片
     var poi_type: Int = 0//高德一二级代码
     var desc: MutableList<DescBean> = mutableListOf()//详情页例如1.商铺地址/飞机机型等
     var distance: String = ""//距离
     var drive_time: String = ""//行驶时间
     var hint: String = ""//提示
     var attribute: LineAttribute? = null
     var currentPosition: Int = 0// 当前元素再本天内部位置


     fun setPoiInfo(item: PoiItem) {
          city = item.cityName
          lat = item.latLonPoint.latitude
          lng = item.latLonPoint.longitude
          amap_id = item.poiId
          // Only the first photo's url is taken, and with no photos pic_url keeps whatever it held
          // before.
          if (!item.photos.isNullOrEmpty()) {
               pic_url = item.photos[0].url
          }
          address = item.snippet
          title = item.title
     }

     // 高德POI分类编码转为本地类型，未匹配时为0
     fun getPoiCode(currentPoiCode: String?): Int {
          // Only three exact codes match, so "100000" gives 2 while "100100" or null gives 0.
          var poiCode = 0
          when (currentPoiCode) {
               "110000" -> {
                    poiCode = 1
               }
               "100000" -> {
                    poiCode = 2
               }
               "050000" -> {
                    poiCode = 3
               }
          }
          return poiCode
     }
}
