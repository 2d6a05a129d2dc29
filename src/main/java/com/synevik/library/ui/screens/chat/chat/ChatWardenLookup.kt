/*
 * Resolves a ChatWarden from Koin each time it is invoked, so it can act as a provider function;
 * the qualifier and parameter factory are passed through unchanged.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class ChatWardenLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ChatWarden {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): ChatWarden = if (component is KoinScopeComponent) {
        component.scope.get(ChatWarden::class, qualifier, parameters)
    } else {
        component.getKoin().scopeRegistry.rootScope.get(ChatWarden::class, qualifier, parameters)
    }

}
