package lib.common.permission

/**
 * 权限请求实现类
 * */
interface PermissionInterface {

    /**
     * 权限申请成功
     * */
    fun requestPermissionsSuccess()

    /**
     * 权限申请失败
     * */
    fun requestPermissionsFail()

    /**
     * 设置自定义的权限内容 {@link Manifest.permission}
     * */
    fun permissions(): Array<String>

    /**
     * 设置自定义的权限请求码
     * */
    fun permissionsRequestCode(): Int
}
