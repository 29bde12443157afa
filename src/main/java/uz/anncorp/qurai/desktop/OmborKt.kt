package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import uz.anncorp.qurai.ui.components.AppButton
import uz.anncorp.qurai.ui.components.AppTextField
import uz.anncorp.qurai.ui.components.HintText
import uz.anncorp.smeta.model.project.Project

@Composable
private fun OmborCommands(appContext: AppContext, project: Project) {
    val accountId = appContext.user.id
    // Keyed on the account and project, so switching either starts a fresh message list instead of
    // showing the previous project's conversation.
    val messages = remember(accountId, project.id) { mutableStateListOf<OmborMessage>() }
    // The draft command is reset on the same keys, so unsent text never carries over to another
    // project.
    val command = remember(accountId, project.id) { mutableStateOf("") }
    val isSending = remember { mutableStateOf(false) }
    val replyError = remember(accountId, project.id) { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()

    // Keep the newest message in view whenever the list grows or shrinks
    LaunchedEffect(messages.size) {
        // An empty list would make the target index -1.
        if (messages.isNotEmpty()) {
            listState.animateScrollToItem(messages.size - 1)
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        HintText("Yozing: \u00absement 10 qop keldi\u00bb, \u00abarmatura 2 tonna chiqdi\u00bb, \u00absement qoldig'i\u00bb, \u00abshu oy kirim chiqim hisoboti\u00bb. Server tushunadi, siz tasdiqlaysiz.")
        // Weight 1 gives the list all height left after the hint and the input row, keeping the
        // row pinned at the bottom.
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            renderMessages(messages, scope, appContext, accountId, project, replyError, isSending, this)
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AppTextField(
                value = command.value,
                onValueChange = { command.value = it },
                modifier = Modifier.weight(1f),
                label = "Buyruq",
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(onSend = {
                    onSubmitClick(messages, accountId, project, command, replyError, scope, isSending, appContext, this)
                }),
            )
            // Disabled while a request is in flight or the text is blank, so one click cannot
            // start a second overlapping send.
            AppButton(
                onClick = {
                    submitAnalysisAction(messages, accountId, project, command, replyError, scope, isSending, appContext)
                },
                enabled = !isSending.value && !command.value.isBlank(),
                content = OmborComposables.sendButtonLambda,
            )
        }
    }
}
