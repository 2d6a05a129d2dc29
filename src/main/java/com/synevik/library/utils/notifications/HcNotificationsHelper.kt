/*
 * Builds and posts chat push notifications, with a generated avatar, a reply action and a short
 * sound. showNotification first loads a bold font, renders an avatar bitmap from a remote image,
 * from initials or from a tinted person icon, and then either posts a fresh notification through
 * postNotification or adds the message to an already shown conversation through
 * appendToConversation. The pending intents behind a notification depend on whether the push
 * carries a deeplink and on the back-stack intents stored by the most recent showNotification
 * call. Sound playback keeps SoundPool state across calls and skips any play within 500 ms of the
 * last one.
 */
package com.synevik.library.utils.notifications

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.service.notification.StatusBarNotification
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.app.TaskStackBuilder
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.net.toFile

import com.synevik.library.R
import com.synevik.library.core.options.theme.HCNotificationsTheme
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.extensions.CustomFont
import com.synevik.library.utils.extensions.createAvatarBitmap
import com.synevik.library.utils.extensions.isLightColor
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.extensions.loadImageAsDrawable
import com.synevik.library.utils.extensions.toInitials
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.theme_controller.ThemeController

import kotlin.math.abs
import kotlin.properties.Delegates

internal class HcNotificationsHelper(
    private val context: Context,
    private val themeController: ThemeController,
    private val soundProvider: SoundProvider,
    private val config: Config
) {
    /**
     * Supplies the notification sound: a custom URI first, and a default URI used when the custom
     * one does not point to an existing file.
     */
    interface SoundProvider {
        fun getSoundUri(): Uri?
        fun getDefaultSoundUri(context: Context): Uri?
    }

    /**
     * Fixed identifiers for the notification channel and group, the reply broadcast action, the
     * request code shared by deeplink notifications, and the receiver and activity classes that
     * the intents target.
     */
    class Config(
        val channelId: String,
        val actionId: String,
        val deeplinkIntentCode: Int,
        val groupKey: String,
        val replyBroadcast: Class<*>,
        val actionlass: Class<*>
    )

    /**
     * Used both to post notifications and to read the ones already shown, which lets a new message
     * join an existing conversation.
     */
    private val notificationManager = NotificationManagerCompat.from(context)
    private var soundPool: SoundPool? = null
    /**
     * Time of the last started playback, used to debounce sounds.
     */
    private var lastPlayTime = 0L
    private var soundPath: String? = null
    /**
     * Zero means no sample is loaded; a nonzero value is the SoundPool sample id returned by load.
     */
    private var soundId = 0
    /**
     * Set to true only by loadCompleteListener after a successful load, and reset whenever the
     * sound path is resolved again.
     */
    private var soundLoaded = false
    /**
     * Overwritten on each showNotification call and read later, when the content intent is built.
     */
    private var backStackIntents: List<Intent>? = null

    /**
     * Wraps a MessagingStyle message; the no-arg constructor leaves message unset, so reading it
     * before assignment throws.
     */
    class NotificationMessageWrapper() {
        var message: NotificationCompat.MessagingStyle.Message by Delegates.notNull()

        constructor(context: Context, message: HCPushDataModel, avatar: Bitmap?) : this() {
            // A null text becomes an empty string before its preview is built.
            val text = (message.text ?: "").let {
                MessagePart.Text(it).getPreview(context)
            }
            // The message is stamped with the time it is shown, not with a time taken from the
            // push.
            val time = System.currentTimeMillis()
            val personBuilder = Person.Builder()
                .setName(message.authorName)
            // Falls back to the bundled person icon when no avatar bitmap was produced.
            val icon = avatar
                ?.let { IconCompat.createWithBitmap(it) }
                ?: IconCompat.createWithResource(context, R.drawable.ic_hc_person)
            val person = personBuilder
                .setIcon(icon)
                .setKey(message.authorName + message.avatar + message.color)
                .build()

            this.message = NotificationCompat.MessagingStyle.Message(text, time, person)
        }
    }

    init {
        // Runs at construction, so a change to the provider's URI takes effect only in a new
        // helper.
        resolveSoundPath()
    }

    // Plays the sound as soon as it has finished loading
    private val loadCompleteListener =
        SoundPool.OnLoadCompleteListener { pool: SoundPool, sampleId: Int, status: Int ->
            if (status != 0) return@OnLoadCompleteListener
            // status 0 means success; on any other status the sample stays unplayed and
            // soundLoaded stays false.
            soundLoaded = true
            pool.play(sampleId, 1f, 1f, 1, 0, 1f)
            lastPlayTime = System.currentTimeMillis()
        }

    /**
     * Rendering waits for the font callback, so posting happens inside it rather than before this
     * method returns.
     */
    fun showNotification(
        context: Context,
        message: HCPushDataModel,
        backStackIntents: List<Intent>?
    ) {
        this.backStackIntents = backStackIntents
        loadFont(context, CustomFont.OPEN_SANS_BOLD) { font: Typeface ->
            when {
                // A remote avatar is handled entirely by loadAvatarAndNotify, which always posts a
                // new notification, even for reply-type pushes.
                message.avatar != null -> loadAvatarAndNotify(context, font, message)

                else -> {
                    val theme = themeController.theme.notifications
                    val accentColor = this.parseAccentColor(message)
                    // Agents get an initials bitmap and customers get the person icon over the
                    // accent color. Any other sender value gives no avatar, so the notification
                    // has no large icon.
                    val avatarBitmap = when (message.from) {
                        "agent" -> createAvatarBitmap(
                            accentColor, message.authorName.toInitials(),
                            theme.notificationTheme, typeface = font
                        )

                        "customer" -> {
                            val initials = message.authorName.toInitials()
                            val icon = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_hc_person, null)?.apply {
                                // The icon tint contrasts with the accent color: a light accent
                                // gets DEFAULT_TEXT_COLOR, a dark one gets defaultColor.
                                colorFilter = PorterDuffColorFilter(
                                    if (accentColor.isLightColor()) HcColorDelegate.DEFAULT_TEXT_COLOR else HcColorDelegate.defaultColor,
                                    PorterDuff.Mode.SRC_IN
                                )
                            }
                            createAvatarBitmap(
                                accentColor, initials, theme.notificationTheme, icon, font
                            )
                        }

                        else -> null
                    }

                    when {
                        // Reply pushes only update a conversation that is already shown.
                        // appendToConversation does nothing when none is active and plays no
                        // sound.
                        message.isReplyType ->
                            appendToConversation(
                                context,
                                NotificationMessageWrapper(context, message, avatarBitmap),
                                message.chatId
                            )

                        else -> postNotification(context, avatarBitmap, message, message.badge)
                    }
                }
            }
        }
    }

    private fun postNotification(
        context: Context,
        avatar: Bitmap?,
        message: HCPushDataModel,
        badgeCount: Int
    ) {
        val theme: HCNotificationsTheme = themeController.theme.notifications
        // Every deeplink push shares one id, so a new one replaces the previous one. Other pushes
        // use chatId, so each chat keeps a single notification.
        val notificationId = if (message.isDeeplinkType) config.deeplinkIntentCode else message.chatId
        val isBroadcast: Boolean = message.isBroadcast

        // Title resolution order: string resource, then literal theme title, then the author's
        // name.
        val channelName = (theme.channelTitleRes?.let { context.getString(it) }
            ?: theme.channelTitle
            ?: message.authorName)!!

        val contentPendingIntent =
            createContentPendingIntent(context, notificationId, isBroadcast, message.deeplinkIfDeeplinkType)

        // Only non-broadcast message pushes get a reply intent. Its presence makes
        // buildNotificationBuilder use MessagingStyle and add the reply action.
        val replyPendingIntent = when {
            message.isMessageType && !message.isBroadcast -> {
                createBroadcastPendingIntent(context, notificationId, isBroadcast)
            }

            else -> null
        }

        val builder = buildNotificationBuilder(
            context = context,
            chatId = message.chatId,
            message = NotificationMessageWrapper(context, message, avatar),
            bitmap = avatar,
            resultPendingIntent = contentPendingIntent,
            replyIntent = replyPendingIntent,
            notificationTitle = channelName,
            badgeCount = badgeCount
        )

        val notification = builder.build()
        // Sound is played even when the permission check blocks posting.
        notifyIfPermitted(context, notificationId, notification)
        playNotificationSound()
    }

    /**
     * Создаем [PendingIntent] для [BroadcastReceiver],
     * чтобы отвечать на сообщение, минуя экран диалога
     */
    private fun createBroadcastPendingIntent(context: Context, id: Int, isBroadcast: Boolean): PendingIntent {
        // The id extra is the notification id, which is chatId for message pushes, so the receiver
        // can tell which conversation the reply belongs to.
        val intent = Intent(context, config.replyBroadcast)
            .apply {
                action = config.actionId
                putExtra("HC_EXTRA_ITEM_ID", id)
                putExtra("HC_IS_BROADCAST", isBroadcast)
            }

        // FLAG_MUTABLE lets the system add the RemoteInput reply text to the intent. Using the id
        // as request code keeps one pending intent per chat, and FLAG_UPDATE_CURRENT refreshes its
        // extras.
        return PendingIntent.getBroadcast(
            context,
            id,
            intent,
            PendingIntent.FLAG_MUTABLE or
                    PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun resolveSoundPath() {
        val uri = soundProvider.getSoundUri()
        // toFile accepts only file-scheme URIs.
        val file = uri?.toFile()

        // A custom file is used only if it exists on disk; otherwise the provider's default URI
        // string is stored, which may itself be null.
        soundPath = if (file != null && file.exists()) {
            file.toString()
        } else {
            soundProvider.getDefaultSoundUri(context)?.toString()
        }

        soundLoaded = false
    }

    private fun playNotificationSound() {
        if (soundPath == null) return

        val now = System.currentTimeMillis()

        // Debounce: if the last play was at t=1000 and this call comes at t=1300, the difference
        // of 300 is at most 500 and the sound is skipped. abs also covers a clock that moved
        // backwards.
        if (abs(now - lastPlayTime) <= 500) {
            return
        }

        // The pool is rebuilt whenever no sample id is held, and any previous pool is released so
        // its streams are freed.
        if (soundPool == null || soundId == 0) {
            soundPool?.release()
            soundPool = SoundPool.Builder().apply {
                setMaxStreams(3)
                setAudioAttributes(Notification.AUDIO_ATTRIBUTES_DEFAULT)

                // Setting the context is only available from API 34 on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    setContext(context)
                }
            }.build()
        }

        soundPool?.apply {
            setOnLoadCompleteListener(loadCompleteListener)

            // While the sample has not finished loading, each call loads it again. Playback may
            // then come from the play call below or from loadCompleteListener once loading
            // completes.
            if (soundId == 0 && soundPath != null || soundLoaded.not()) {
                Log.d("NOTIFICATION_SOUND", "soundPath: $soundPath")
                soundId = soundPath?.let { loadSound(this, it) } ?: 0
            }

            // A zero id means loadSound failed or there was no path, so nothing is played.
            if (soundId != 0) {
                try {
                    play(soundId, 1f, 1f, 1, 0, 1f)
                    lastPlayTime = System.currentTimeMillis()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else Log.d("NOTIFICATION_SOUND", "failed to notification load sound")
        }
    }

    private fun loadSound(pool: SoundPool, path: String): Int = try {
        val uri = Uri.parse(path)
        // content URIs are opened as asset file descriptors and closed after load. file URIs are
        // loaded by their path, and any other string is passed to SoundPool as a raw path.
        when (uri.scheme) {
            ContentResolver.SCHEME_CONTENT -> context.contentResolver
                .openAssetFileDescriptor(uri, "r")?.use { pool.load(it, 1) } ?: 0
            ContentResolver.SCHEME_FILE -> pool.load(uri.path, 1)
            else -> pool.load(path, 1)
        }
    } catch (e: Exception) {
        // Any failure returns 0, which the caller treats as no sample.
        0
    }

    /**
     * For example "#FF0000" parses to opaque red. A malformed or missing value falls back to the
     * custom main color when one is set, otherwise to DEFAULT_THEME_COLOR.
     */
    private fun parseAccentColor(message: HCPushDataModel): Int = try {
        Color.parseColor(message.color)
    } catch (e: Exception) {
        when {
            themeController.isUsesCustomMainColor -> themeController.mainColor
            else -> HcColorDelegate.DEFAULT_THEME_COLOR
        }
    }

    private fun loadAvatarAndNotify(context: Context, font: Typeface, message: HCPushDataModel) {
        val theme = themeController.theme.notifications
        loadImageAsDrawable(
            context = context,
            avatar = message.avatar,
            onSuccess = { result: Drawable ->
                postNotification(
                    context,
                    createAvatarBitmap(
                        parseAccentColor(message),
                        message.authorName.toInitials(),
                        theme.notificationTheme, result, font
                    ),
                    message,
                    message.badge
                )
            },
            onError = { avatarDrawable: Drawable? ->
                postNotification(
                    context,
                    createAvatarBitmap(
                        parseAccentColor(message),
                        message.authorName.toInitials(),
                        theme.notificationTheme, typeface = font
                    ),
                    message,
                    message.badge
                )
            }
        )
    }

    private fun createChatIntent(
        context: Context,
        chatId: Int,
        isBroadcast: Boolean
    ): Intent = Intent(context, config.actionlass).apply {
        putExtra("id", chatId)
        putExtra("isBroadcast", isBroadcast)
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        action = Intent.ACTION_VIEW
    }

    private fun createDeeplinkIntent(deeplink: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))

    private fun createContentPendingIntent(
        context: Context,
        chatId: Int,
        isBroadcast: Boolean,
        deeplink: String?
    ): PendingIntent {
        val chatIntent = createChatIntent(context, chatId, isBroadcast)

        // A deeplink takes precedence and the chat intent built above goes unused. Its request
        // code is fixed, so each new deeplink intent replaces the previous one's data.
        val deeplinkPendingIntent = deeplink?.let {
            val deeplinkIntent = createDeeplinkIntent(deeplink)
            createActivityPendingIntent(context, config.deeplinkIntentCode, deeplinkIntent)
        }
        if (deeplinkPendingIntent != null) return deeplinkPendingIntent

        // With stored back-stack intents, tapping opens those screens in order, with the chat on
        // top, so Back leads through them. The request code chatId keeps chats apart.
        val sessionsPendingIntent = backStackIntents?.let { intents ->
            TaskStackBuilder.create(context).apply {
                intents.forEach { intent -> addNextIntent(intent) }
                addNextIntent(chatIntent)
            }.getPendingIntent(chatId, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // Without a back stack, tapping opens only the chat screen.
        val resultPendingIntent =
            sessionsPendingIntent
                ?: createActivityPendingIntent(context, chatId, chatIntent)

        return resultPendingIntent
    }

    private fun createActivityPendingIntent(
        context: Context,
        requestCode: Int,
        chatIntent: Intent,
    ): PendingIntent = PendingIntent.getActivity(
        context,
        requestCode,
        chatIntent,
        PendingIntent.FLAG_IMMUTABLE or
                PendingIntent.FLAG_UPDATE_CURRENT
    )

    private fun buildNotificationBuilder(
        context: Context,
        chatId: Int,
        message: NotificationMessageWrapper,
        bitmap: Bitmap?,
        resultPendingIntent: PendingIntent?,
        replyIntent: PendingIntent?,
        notificationTitle: String,
        badgeCount: Int
    ): NotificationCompat.Builder {
        // With a reply intent, the new message is added to the MessagingStyle taken from the
        // chat's active notification, so earlier lines stay visible. If none is shown, a new style
        // named with the "you" string is started. Without a reply intent, a BigTextStyle with the
        // title and text is used.
        val messagingStyle = when {
            replyIntent != null -> {
                val activeNotification = findActiveNotification(chatId)
                val previousMessagingStyle = activeNotification?.let {
                    NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(it)
                } ?: NotificationCompat.MessagingStyle(
                    context.getString(R.string.notifications_you)
                )

                previousMessagingStyle.run {
                    addMessage(message.message)
                }
            }

            else -> {
                NotificationCompat.BigTextStyle().run {
                    setBigContentTitle(notificationTitle)
                    setSummaryText(message.message.text)
                }
            }
        }

        val theme = themeController.theme.notifications
        // Accent priority: the custom main color, then the theme color, then gray.
        val colorAccent = when {
            themeController.isUsesCustomMainColor -> themeController.mainColor
            else -> theme.color ?: Color.GRAY
        }

        val builder = NotificationCompat.Builder(context, config.channelId)
            .setContentTitle(notificationTitle)
            .setContentText(message.message.text)
            .setColor(colorAccent)
            .setSmallIcon(theme.smallIcon)
            .setLargeIcon(bitmap)
            .setContentIntent(resultPendingIntent)
            .setAutoCancel(true)
            .setStyle(messagingStyle)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
            .setGroup(config.groupKey)

        // Zero or a negative badge leaves the number unset.
        if (badgeCount > 0) {
            builder.setNumber(badgeCount)
        }

        if (replyIntent != null) {
            // The typed reply text is delivered in the broadcast intent's results under this key.
            val remoteInput: RemoteInput = RemoteInput.Builder("HC_EXTRA_TEXT_REPLY")
                .setLabel(context.getString(R.string.hc_message_hint))
                .build()

            val action: NotificationCompat.Action = NotificationCompat.Action.Builder(
                R.drawable.ic_hc_send,
                context.getString(R.string.hc_message_reply),
                replyIntent
            )
                .addRemoteInput(remoteInput)
                .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_REPLY)
                .setAllowGeneratedReplies(true)
                .extend(
                    NotificationCompat.Action.WearableExtender()
                        .setHintLaunchesActivity(true)
                )
                .setShowsUserInterface(false)
                .build()
            builder.addAction(action)
        }

        return builder
    }

    private fun appendToConversation(
        context: Context,
        messageWrapper: NotificationMessageWrapper,
        chatId: Int
    ) {
        // Existing messages are copied into a new style whose user is the incoming message's
        // author. The builder starts from the active notification, so its title, intents and
        // actions are kept.
        val activeNotification = findActiveNotification(chatId) ?: return
        val style =
            NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(activeNotification)

        val builder = NotificationCompat.Builder(context, activeNotification)
        // Wrapper messages are always built with a Person, so this value is present for wrappers
        // made by the secondary constructor.
        val userPerson: Person = messageWrapper.message.person!!
        val messagingStyle = NotificationCompat.MessagingStyle(userPerson).run {
            setConversationTitle(style?.conversationTitle)
            style?.messages?.forEach { msg ->
                addMessage(msg.text, msg.timestamp, msg.person)
            }
            addMessage(messageWrapper.message)
        }
        builder.setStyle(messagingStyle)

        val notification = builder.build()

        // Posting with chatId replaces the shown notification, which only works because reply-type
        // pushes share the chat's notification id.
        notifyIfPermitted(context, chatId, notification)
    }

    /**
     * Matches on id only, so notifications posted with a tag are matched by id as well.
     */
    private fun findActiveNotification(notificationId: Int): Notification? {
        val activeNotifications: List<StatusBarNotification>? =
            notificationManager.activeNotifications
        return activeNotifications
            ?.firstOrNull { notification -> notification.id == notificationId }
            ?.notification
    }

    private fun notifyIfPermitted(
        context: Context,
        requestCode: Int,
        notification: Notification
    ) {
        val permission = Manifest.permission.POST_NOTIFICATIONS
        // If the notification permission is not granted, the notification is dropped without any
        // error.
        if (ActivityCompat.checkSelfPermission(
                context,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            notificationManager.notify(requestCode, notification)
        }
    }
}
