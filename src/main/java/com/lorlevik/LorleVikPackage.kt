/*
 * Registers LorleVikModule with React Native. getModule builds a new module instance for each
 * matching request. The info provider describes the module as a bridge module that has constants,
 * is not a TurboModule, is not initialised eagerly and does not override an existing module.
 */
package com.lorlevik

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

/**
 * Only the "LorleVik" name yields a module. Any other name gets null.
 */
class LorleVikPackage : TurboReactPackage() {
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
        return if (name == LorleVikModule.NAME) {
            LorleVikModule(reactContext)
        } else {
            null
        }
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        return ReactModuleInfoProvider {
            val moduleInfos: MutableMap<String, ReactModuleInfo> =
                HashMap()
            // NAME serves as both the module name and the class name reported to React Native.
            moduleInfos[LorleVikModule.NAME] = ReactModuleInfo(
                LorleVikModule.NAME,
                LorleVikModule.NAME,
                false,  // canOverrideExistingModule
                false,  // needsEagerInit
                true,  // hasConstants
                false,  // isCxxModule
                false // isTurboModule
            )
            moduleInfos
        }
    }
}
