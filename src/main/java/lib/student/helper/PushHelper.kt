package lib.student.helper

import android.content.Context
import android.util.Log
import com.taobao.accs.ACCSClient
import com.taobao.accs.AccsClientConfig
import com.taobao.agoo.TaobaoRegister
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import lib.student.base.BaseStudentApplication
import lib.student.push.StudentPushManager

class PushHelper {

    companion object {

        private const val TAG = "PushHelper"

        /**
         *  友盟基础组件预初始化
         */
        fun preInit(context: Context?) {
            // ACCS setup failures are only printed, so the init below still runs without it.
            try {
                val accsConfig = AccsClientConfig.Builder()
                accsConfig.setAppKey("YOUR_UMENG_APP_KEY")
                accsConfig.setAppSecret("YOUR_UMENG_MESSAGE_SECRET")
                accsConfig.setTag("default")
                val custonSDK = accsConfig.build()
                ACCSClient.init(context, custonSDK)
                // The ACCS tag must match the "default" tag set on the config above.
                TaobaoRegister.setAccsConfigTag(context, "default")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 非主进程在此直接完成初始化
            if (!isMainProcess(context)) {
                // In a non-main process nothing else calls init, so preInit finishes setup here
                // using the current user's id.
                PushHelper.init(context, BaseStudentApplication.appContext.user_2.userId)
            }
        }

        /**
         * 友盟SDK初始化
         */
        fun init(context: Context?, userId: String?) {
            //友盟初始化配置
            UMConfigure.init(context, "YOUR_UMENG_APP_KEY", null, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET")

            // 获取消息推送代理示例
            val mPushAgent = PushAgent.getInstance(context)
            // Handlers are attached before register so they are in place when messages arrive.
            pushAdvancedFunction(context)

            //注册推送服务
            mPushAgent.register(object : IUmengRegisterCallback {

                override fun onSuccess(deviceToken: String) {
                    //注册成功会返回 deviceToken
                    Log.i("PushHelper", "deviceToken --> " + deviceToken)
                    // The alias is bound only after registration succeeds, since it needs a
                    // registered device; a null userId is passed through unchanged.
                    mPushAgent.setAlias(userId, "u-push-student-by-sid") { isSuccess, msg ->
                        Log.i("PushHelper", "setAlias " + isSuccess + " msg:" + msg)
                    }
                }

                override fun onFailure(code: String, desc: String) {
                    //注册失败会返回错误信息
                    Log.e("PushHelper", "register failure：--> " + "code:" + code + ",desc:" + desc)
                }
            })

            // StudentPushManager is set up only in the main process; context is force-unwrapped
            // here, so a null context throws.
            if (isMainProcess(context)) {
                //初始化Manager
                StudentPushManager.init(context!!)
            }
        }

        /**
         * 判断是否是主进程
         */
        fun isMainProcess(context: Context?): Boolean {
            return UMUtils.isMainProgress(context)
        }


        /**
         * 设置通知数量、消息回调及通知点击回调
         */
        private fun pushAdvancedFunction(context: Context?) {
            // 获取消息推送代理示例
            val mPushAgent = PushAgent.getInstance(context)
            // Passing 0 to setDisplayNotificationNumber is kept unchanged as the display-count
            // setting.
            mPushAgent.setDisplayNotificationNumber(0)
            /**
             * UmengMessageHandler是消息回调的事件类，
             * 通过getRaw方法拿到原始的友盟格式的JSON对象
             */
            mPushAgent.messageHandler = object : UmengMessageHandler() {
                override fun dealWithNotificationMessage(context: Context, msg: UMessage) {
                    // Each handler calls super first to keep the SDK's default display and click
                    // behaviour, and only adds logging.
                    super.dealWithNotificationMessage(context, msg)
                    Log.i("PushHelper", "notification receiver:" + msg.getRaw().toString())

                }

                override fun dealWithCustomMessage(context: Context, msg: UMessage) {
                    super.dealWithCustomMessage(context, msg)
                    Log.i("PushHelper", "custom receiver:" + msg.getRaw().toString())
                }

            }
            mPushAgent.setNotificationClickHandler(object : UmengNotificationClickHandler() {
                override fun openActivity(context: Context, msg: UMessage) {
                    super.openActivity(context, msg)
                    Log.i("PushHelper", "click openActivity: " + msg.getRaw().toString())
                }

                override fun launchApp(context: Context, msg: UMessage) {
                    super.launchApp(context, msg)
                    Log.i("PushHelper", "click launchApp: " + msg.getRaw().toString())
                }

                override fun dismissNotification(context: Context, msg: UMessage) {
                    super.dismissNotification(context, msg)
                    Log.i("PushHelper", "click dismissNotification: " + msg.getRaw().toString())
                }

            })

        }


    }

}
