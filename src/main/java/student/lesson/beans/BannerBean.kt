/*
 * Holds one serializable banner; equality and hashing compare only bannerImg, ignoring title, url
 * and type.
 */
package student.lesson.beans

import java.io.Serializable

data class BannerBean(val bannerImg:String):Serializable{
    var bannerTitle: String = ""
    var bannerUrl: String = ""
    /**
     * Default -1 keeps isWeb false until type is set.
     */
    var type = -1

    /**
     * 1是web
     */
    val isWeb get():Boolean{
       return type == 1
    }

}
