/*
 * Shows either a pre-chat form or a department picker and reports the result to a parent fragment
 * that implements Listener. Adapter callbacks send field edits, checkbox changes and submit clicks
 * to PreChatValidatorHelper, which reports back to this fragment through onValid, onItemInvalid
 * and onTypeInvalid. Department lists come from the view model's LiveData and go into
 * onGotDepartments. That method rebuilds the local departments list used by the bottom-sheet
 * picker and then refreshes the items held by the validator and the adapter. The departments list
 * and the departmentsPending flag let a picker request made before any departments arrive be
 * replayed once they do.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.databinding.FragmentHcPreChatBinding
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.departments.DepartmentItem
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.helpers.PreChatValidatorHelper
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem.Action
import com.synevik.library.utils.dialog.showBottomMenu
import com.synevik.library.utils.dialog.showThemedBottomMenu
import com.synevik.library.utils.extensions.cancelNotification
import com.synevik.library.utils.extensions.copyToClipboard
import com.synevik.library.utils.extensions.dialPhoneNumber
import com.synevik.library.utils.extensions.openUrl
import com.synevik.library.utils.extensions.sendEmail
import com.synevik.library.utils.extensions.sendEventWithScreen
import com.synevik.library.utils.extensions.showToast
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.views.divider.MarginItemDecoration
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named

/**
 * Displays the pre-chat form or the department picker.
 * Reports the result to the parent fragment through [Listener].
 */
class HcPreChatFragment : BaseFragment(), PreChatValidatorHelper.Listener {

    /**
     * Set only when the parent fragment implements this interface; otherwise submit results are
     * dropped. departmentId is whatever the validator holds, so it can be null when no department
     * was picked.
     */
    interface Listener {
        fun onFormSubmitted(user: HCUser, departmentId: String?)
        fun onDepartmentSubmitted(departmentId: String?)
    }

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: FragmentHcPreChatBinding? = null

    private var listener: Listener? = null

    private val viewModel: HCPreChatViewModel by viewModel()

    /**
     * Read from the arguments in onCreate. It decides which items feed the validator and which
     * Listener method onValid calls.
     */
    private var departmentsMode = false
    /**
     * Set when the picker is requested while departments is still empty; onGotDepartments clears
     * it and opens the picker.
     */
    private var departmentsPending = false
    /**
     * Cleared and refilled on every departments emission. It can start with an "any department"
     * entry whose id is -1.
     */
    private val departments = mutableListOf<DepartmentItem>()
    private val validatorHelper = PreChatValidatorHelper()
    private val textParsingTools: TextParsingTools by inject(named(MessageModel.From.CUSTOMER))
    /**
     * Lazy because createAdapter calls requireContext, so the first access must happen while the
     * fragment is attached.
     */
    private val adapter: PreChatFormAdapter by lazy { createAdapter() }

    private fun createAdapter(): PreChatFormAdapter {
        return PreChatFormAdapter(
            context = requireContext(),
            textParsingTools = textParsingTools,
            listener = object : PreChatFormAdapter.Listener {
                // The result of validation arrives asynchronously through the helper's listener
                // callbacks, not as a return value.
                override fun onSubmitClick() = validatorHelper.validate()
                override fun onLinkClick(link: Link) = openLink(link)
                override fun onLinkSelected(link: Link) = showLinkMenu(link)
                override fun onFieldTypeSelected(fieldType: PreChatItem.FieldType) = showFieldPicker(fieldType)
                // Values are stored by field key; onValid later turns them into the map passed to
                // HCUser.fromMap.
                override fun onValueChanged(key: String, value: String) = validatorHelper.putValue(key, value)
                override fun onCheckboxChanged(item: PreChatItem, selected: Boolean) =
                    validatorHelper.setGdprChecked(selected)
            }
        )
    }

    private fun requireBinding(): FragmentHcPreChatBinding = binding!!

    /**
     * In departments mode only the selected department is reported. Otherwise the entered form
     * values are sent along with the department.
     */
    override fun onValid() {
        if (departmentsMode) {
            listener?.onDepartmentSubmitted(validatorHelper.selectedDepartment)
        } else {
            // Null values are dropped, so {"name"="Ann", "email"=null} becomes {"name"="Ann"}.
            val fields = validatorHelper.values.mapNotNull { (k, v) -> v?.let { k to it } }.toMap(HashMap<String, Any>())
            listener?.onFormSubmitted(HCUser.fromMap(fields), validatorHelper.selectedDepartment)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        // A host that is not a fragment implementing Listener is ignored, leaving listener null.
        if (parent is Listener) {
            listener = parent
        }
        // Cancels the pending notification whenever the form is attached.
        context.cancelNotification()
        context.sendEventWithScreen(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.PRE_CHAT_FORM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance passes no arguments, so the fallback false selects form mode.
        departmentsMode = arguments?.getBoolean(ARG_DEPARTMENTS_MODE) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHcPreChatBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy.
        binding = null
    }

    override fun onDetach() {
        // The close event is sent before super.onDetach runs and before the listener is cleared.
        context.sendEventWithScreen(SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.PRE_CHAT_FORM)
        super.onDetach()
        this.listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.initializeData()
        // Registers this fragment so the helper's validation results reach onValid and the invalid
        // callbacks.
        validatorHelper.setListener(this)
    }

    override fun setupRecyclerView() {
        requireBinding().preChatForm.apply {
            setHasFixedSize(true)
            adapter = this@HcPreChatFragment.adapter
            layoutManager = LinearLayoutManager(context)
            // The decoration takes the adapter, presumably to space rows by item.
            addItemDecoration(MarginItemDecoration(this@HcPreChatFragment.adapter))
        }
    }

    override fun onBindFlow() {
        super.onBindFlow()
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed; every emission
        // rebuilds the form.
        viewModel.getDepartmentsLiveData().observe(viewLifecycleOwner, ::onGotDepartments)
    }

    override fun applyTheme() {
        // The background is changed only when the theme defines this color.
        themeController
            .getColorOrNull("preChatTheme.backgroundColor")
            ?.let { requireBinding().preChatForm.setBackgroundColor(it) }
        adapter.setTheme(themeController.theme)
    }

    private fun openLink(link: Link) {
        val context = context
        // When the fragment is detached, context is null and the link is silently ignored.
        when (link) {
            is Link.Web -> context?.openUrl(link.value)
            is Link.Email -> context?.sendEmail(link.value)
            is Link.Phone -> context?.dialPhoneNumber(link.value)
        }
    }

    private fun showLinkMenu(link: Link) {
        val menuListItems = listOf(
            BottomMenuDataItem.createForAction(Action.OPEN_LINK),
            BottomMenuDataItem.createForAction(Action.COPY),
        )
        val menu = BottomMenuController.Menu.Builder().apply {
            setSummary(link.value)
            setMenuList(menuListItems)
        }.build()
        // Offers open and copy for a long-pressed link; any other action from the menu is ignored.
        context.showBottomMenu(menu, themeController, object : BottomMenuController.Listener() {
            override fun onCustomAction(customActionId: Int, action: Action) {
                when (action) {
                    Action.OPEN_LINK -> openLink(link)
                    Action.COPY -> copyText(link.value)
                    else -> Unit
                }
            }
        })
    }

    private fun copyText(text: String?) {
        // A null link value means nothing is copied and no toast is shown.
        text ?: return
        context?.copyToClipboard(text) {
            Toast.makeText(requireContext(), getString(R.string.hc_copied), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only INPUT items produce a message. Other item types are reported through onTypeInvalid.
     */
    override fun onItemInvalid(item: PreChatItem, reason: PreChatValidatorHelper.FailedReason) {
        val context = requireContext()
        if (item.type == PreChatItem.Type.INPUT) {
            // A string-resource hint takes priority over the raw hint text when naming the field
            // in the error.
            val name = item.hintResId?.let { context.getString(it) } ?: item.hint
            when (reason) {
                PreChatValidatorHelper.FailedReason.REQUIRED ->
                    context.showToast(
                        context.getString(R.string.hc_pre_chat_error_required, name),
                        backgroundColor = themeController.theme.preChatTheme.backgroundColor
                    )
                PreChatValidatorHelper.FailedReason.VALIDATION ->
                    context.showToast(
                        context.getString(R.string.hc_pre_chat_error_pattern, name),
                        backgroundColor = themeController.theme.preChatTheme.backgroundColor
                    )
                PreChatValidatorHelper.FailedReason.NONE -> Unit
            }
        }
    }

    /**
     * A missing department reopens the picker. A GDPR failure unticks the checkbox in the adapter.
     */
    override fun onTypeInvalid(type: PreChatItem.Type, reason: PreChatValidatorHelper.FailedReason) {
        when (type) {
            PreChatItem.Type.DEPARTMENT_PICKER ->
                showFieldPicker(PreChatItem.FieldType.DEPARTMENT)
            PreChatItem.Type.GDPR_CHECKBOX ->
                adapter.resetGdprCheckbox()
            else -> Unit
        }
    }

    private fun showFieldPicker(fieldType: PreChatItem.FieldType?) {
        val context = context ?: return
        // Without departments, the picker cannot open yet. The request is marked pending and a
        // loading state is shown until onGotDepartments replays it.
        if (departments.isEmpty()) {
            Log.d("HCLog", "Departments list is empty")
            // Open the picker once the departments arrive
            departmentsPending = true
            adapter.setDepartmentLoading(loading = true)
            return
        }
        // Clears any loading state left by an earlier pending request.
        adapter.setDepartmentLoading(loading = false)

        val menuListItems = mutableListOf<BottomMenuDataItem>()
        // Each item id is the department id, so the menu returns it as customActionId.
        departments.forEach { department ->
            menuListItems += BottomMenuDataItem.createItem(department.id, titleString = department.title)
        }
        val menu = BottomMenuController.Menu.Builder().apply {
            setTitle(context.getString(R.string.hc_department_picker_hint))
            setMenuList(menuListItems)
        }.build()

        context.showThemedBottomMenu(menu, themeController, object : BottomMenuController.Listener() {
            override fun onCustomAction(customActionId: Int, action: Action) {
                findAndSelectDepartment(customActionId, departments)
            }
        })
    }

    /**
     * The validator receives the id as a string even when no department matches, for example -1
     * becomes "-1". The adapter title changes only when a match is found.
     */
    private fun findAndSelectDepartment(departmentId: Int, departments: List<DepartmentItem>) {
        validatorHelper.setDepartment(departmentId.toString())
        departments.firstOrNull { it.id == departmentId }?.let { department ->
            setSelectedDepartment(departmentId, department.title)
        }
    }

    private fun setSelectedDepartment(departmentId: Int, departmentTitle: String) {
        adapter.setDepartment(departmentId, departmentTitle)
    }

    private fun onGotDepartments(data: List<DepartmentItem>) {
        departments.clear()
        val allItems = mutableListOf<DepartmentItem>()
        allItems.addAll(data)

        // When a department is optional, an "any department" entry with id -1 is put first. For
        // example, [A(3), B(5)] becomes [Any(-1), A(3), B(5)].
        if (!viewModel.isDepartmentRequired()) {
            val anyDepartmentTitle = getString(R.string.hc_department_picker_any_department)
            allItems.add(0, DepartmentItem(-1, anyDepartmentTitle))
        }

        departments.addAll(allItems)
        // A picker request made while the list was empty is replayed here, before the form items
        // are refreshed.
        if (departmentsPending) {
            departmentsPending = false
            showFieldPicker(PreChatItem.FieldType.DEPARTMENT)
        }
        updateFormState()
    }

    /**
     * Departments mode feeds the validator from viewModel.getDepartments(); the local departments
     * list is used only by the picker.
     */
    private fun updateFormState() {
        if (departmentsMode) {
            validatorHelper.setItems(viewModel.getDepartments())
        } else {
            validatorHelper.setItems(viewModel.getVisiblePreChatItems())
        }
        // The adapter always shows the validator's current items, so validation and display work
        // on the same list.
        adapter.setItems(validatorHelper.itemsOrEmpty())
    }

    companion object {
        private const val ARG_DEPARTMENTS_MODE = "departments"

        fun newInstance(): HcPreChatFragment = HcPreChatFragment()

        /**
         * Marks the arguments so onCreate switches the fragment into departments mode.
         */
        fun newDepartmentsInstance(): HcPreChatFragment = HcPreChatFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_DEPARTMENTS_MODE, true)
            }
        }
    }
}
