package lib.common.net

import java.io.IOException

//自定义的 IOException,作为catch的
class MJSONException(val code: Int, var data: String) : IOException()
