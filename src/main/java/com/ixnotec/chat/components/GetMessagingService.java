/*
 * Background service that fetches chat messages while a chat is running and relays them to the
 * rest of the app. onCreate takes the message API from the NuanMessaging singleton. onStartCommand
 * stores the data-pass map from the intent and calls getMessages, which registers response and
 * error listeners with that API. Responses are handled by message type: chat lines chime and are
 * broadcast, and state changes and member-connected events can send the stored data passes to the
 * agent. The service stops itself when there is no token service, no chat in progress, no API
 * instance or a 401 error.
 */
package com.ixnotec.chat.components;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ixnotec.Listener.GetMessageListener;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.chat.DataPassAPI;
import com.ixnotec.chat.GetMessageAPI;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.Responses.GetMessageResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.constants.MessageTypes;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.logger.NLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GetMessagingService extends Service{

    GetMessageAPI getMessageService;
    NuanMessaging nuanInstance;
    /**
     * Data-pass pairs from the latest start intent, sent once the chat is assigned or a member
     * connects. Each start replaces the map, and it is null when the intent had no "dataPass"
     * extra.
     */
    HashMap<String, String> datapasses;
    public GetMessagingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any bind attempt throws, so this service can only be started, never bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NLog.d("");
        // Read once here, so getMessages uses whatever API instance the singleton held when the
        // service was created.
        nuanInstance = NuanMessaging.getInstance();
        getMessageService = nuanInstance.getMessageAPIInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NLog.d("");
        if(getMessageService != null){
            getMessageService = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        NLog.d("");

        if(intent != null){
                datapasses = (HashMap<String, String>) intent.getSerializableExtra("dataPass");
                // Each start command with an intent calls getMessages again with the newly stored
                // map.
                getMessages();

        }
        // START_STICKY asks the system to recreate the service after it is killed. That restart
        // can pass a null intent, which the guard above skips, so no fetch starts then.
        return START_STICKY;
    }

    /**
     * Callers make sure datapasses is non-null and non-empty. The method copies every pair into
     * the builder, sends the built data pass to the agent and clears the data pass stored in
     * ChatData.
     */
    private void sendDataPass() {
        Set<Map.Entry<String, String>> datapasssetSet = datapasses.entrySet();
        DataPassAPI.DataPassBuilder dataPassbuilder = (DataPassAPI.DataPassBuilder) DataPassAPI.builder();

        for(Map.Entry<String, String> entry : datapasssetSet){
            dataPassbuilder.add(entry.getKey(), entry.getValue());
        }

        DataPassAPI dpapi = dataPassbuilder.build();
        dpapi.sendDataPassToAgent();

        ChatData.setDataPass(null);
    }

    public void getMessages(){
        // Fetching only continues when a token service exists and a chat is in progress.
        if(nuanInstance.getTokenService()==null || !nuanInstance.isChatInProgress()){
            stopSelf();
            return;
        }
        if(getMessageService != null) {
            getMessageService.getMessages(new GetMessageListener<GetMessageResponse>() {
                @Override
                public void onResponse(GetMessageResponse mesObject) {
                    if(mesObject.getMessageType() == MessageTypes.TYPE_CHATLINE ){
                        nuanInstance.playChimeSound();
                        sendNotification(mesObject);
                    }else
                    if(mesObject.getMessageType() == MessageTypes.TYPE_STATECHANGE){
                        // Only the "assigned" state sends the data pass, but every state change is
                        // still broadcast afterwards.
                        if(mesObject.getProperty("state").equals("assigned")){
                            if(datapasses != null && datapasses.size()>0){
                                sendDataPass();
                            }
                        }
                        sendNotification(mesObject);
                    }else if(mesObject.getMessageType() == MessageTypes.TYPE_MEMBER_CONNECTED){
                        // The member id and alias are recorded before the data pass goes out.
                        // IJSFToCEAPIInterface checks the agent id to decide whether to send data
                        // passes right away.
                        nuanInstance.setAgentID(mesObject.getProperty("chatroom.member.id"), mesObject.getProperty("agent.alias"));
                        if(datapasses != null && datapasses.size()>0){
                            sendDataPass();
                        }
                    }
                    // After any message is handled, the service ends itself once the chat is no
                    // longer in progress.
                    if(!nuanInstance.isChatInProgress()){
                        stopSelf();
                    }
                }

                @Override
                public void onRestoreFinished() {

                }
            }, new OnErrorListener() {
                @Override
                public void onErrorResponse(Response error) {
                    // Only a 401 stops the service. Any other error status is ignored and the
                    // service stays running.
                    if(error.getStatusCode() == 401){
                        stopSelf();
                    }

                }
            });
        }else{
            stopSelf();
        }
    }

    /**
     * Messages without raw data are neither broadcast nor passed on. Otherwise the raw text goes
     * out as extra "message" under the NEW_MESSAGE action, and it also reaches the
     * minimized-message listener when one is registered.
     */
    private void sendNotification(GetMessageResponse mesObject) {
        if(mesObject!= null && mesObject.getRawData() != null){
            Intent intent = new Intent("com.ixnotec.chat.NEW_MESSAGE");
            intent.putExtra("message", mesObject.getRawData());
            Log.d("Nuan", mesObject.getRawData());
            sendBroadcast(intent);
            if(nuanInstance.getMessageOnMinimizedListner()!=null){
                nuanInstance.getMessageOnMinimizedListner().onResponse(mesObject);
            }
        }
    }
}
