// Stand-in for androidx.core.app.NotificationCompat (androidx core, an AAR not served as a jar):
// the builder hands on to the platform Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class NotificationCompat {
    public static final int PRIORITY_DEFAULT = 0;

    public abstract static class Style {
        abstract Notification.Style toPlatform();
    }

    public static class DecoratedCustomViewStyle extends Style {
        public DecoratedCustomViewStyle() {}

        @Override Notification.Style toPlatform() {
            return new Notification.DecoratedCustomViewStyle();
        }
    }

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }

        public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }

        public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }

        @SuppressWarnings("deprecation")
        public Builder setPriority(int priority) { builder.setPriority(priority); return this; }

        public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }

        public Builder setDeleteIntent(PendingIntent intent) { builder.setDeleteIntent(intent); return this; }

        public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }

        public Builder setCustomContentView(RemoteViews views) { builder.setCustomContentView(views); return this; }

        public Builder setCustomBigContentView(RemoteViews views) { builder.setCustomBigContentView(views); return this; }

        public Builder setStyle(Style style) { builder.setStyle(style == null ? null : style.toPlatform()); return this; }

        public Builder setGroup(String group) { builder.setGroup(group); return this; }

        public Builder setWhen(long when) { builder.setWhen(when); return this; }

        public Notification build() { return builder.build(); }
    }
}
