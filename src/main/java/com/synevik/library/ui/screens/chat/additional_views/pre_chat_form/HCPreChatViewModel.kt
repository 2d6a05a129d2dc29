/*
 * Backs the pre-chat form: PreChatDelegate calls are forwarded to preChatHelper, and
 * initializeData first runs the delegate's reload, then starts a coroutine that loads departments
 * and posts them to a LiveData. getDepartments separately asks preChatDataUseCase for the
 * department pre-chat items.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form

import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.use_cases.HcLoadDepartmentsUseCase
import com.synevik.library.repository.use_cases.HcPreChatDataUseCase
import com.synevik.library.ui.models.departments.DepartmentItem
import com.synevik.library.ui.screens.chat.delegates.PreChatDelegate
import com.synevik.library.ui.screens.chat.delegates.PreChatDelegateImpl
import kotlinx.coroutines.launch

internal class HCPreChatViewModel(
    private val preChatHelper: PreChatDelegateImpl,
    private val loadDepartmentsUseCase: HcLoadDepartmentsUseCase,
    private val preChatDataUseCase: HcPreChatDataUseCase,
) : BaseViewModel(), PreChatDelegate by preChatHelper {

    private val departmentsLiveData = MutableLiveData<List<DepartmentItem>>()

    fun initializeData() {
        reload()

        launch {
            try {
                val departmentsData = loadDepartmentsUseCase.loadDepartments()

                // If loadDepartments throws, this assignment is skipped and observers keep the
                // previous list, or get no value on the first load.
                departmentsLiveData.value = departmentsData
            } catch (e: Exception) {
                // Failures while loading departments are ignored
            }
        }
    }

    fun getDepartmentsLiveData() = departmentsLiveData

    fun getDepartments() = preChatDataUseCase.collectPreChatItems(isForDepartment = true)
}
