/*
 * Serializable banner entry; only the image is required at construction.
 */
package student.grade.beans

import java.io.Serializable

data class BannerBean(
  val bannerImg: String, val bannerTitle: String = "") : Serializable {
  /**
   * Mutable after construction and excluded from the generated equals, hashCode and copy.
   */
  var bannerUrl: String = ""
  var type: Int = -1
}
