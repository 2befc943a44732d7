/*
 * Stand-in for the paired phone as the watch build sees it (no phone here): the far end of the
 * watch's link (unnamed/ConnectionManager), attached with ConnectionManager.attach(new PhonePeer()).
 * It keeps every message the watch sends (JSON text: msg_type, msg_action, msg_data) and answers
 * as the phone's wallet does on the link: a request (REQ) with a RESP of its type, any other
 * message with an ACK; a message it can't read gets no answer.
 */
package standin.phone;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConnectionManager;

public class PhonePeer implements ConnectionManager.Peer {
    private final List<String> mReceived = new ArrayList<>();

    @Override
    public synchronized String receive(String message) {
        mReceived.add(message);
        try {
            JSONObject in = new JSONObject(message);
            JSONObject answer = new JSONObject();
            answer.put("msg_type", in.getString("msg_type"));
            answer.put("msg_action", "REQ".equals(in.getString("msg_action")) ? "RESP" : "ACK");
            answer.put("msg_error", "SUCCESS");
            answer.put("msg_data", new JSONObject());
            return answer.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** The messages the watch sent, oldest first. */
    public synchronized List<String> receivedMessages() {
        return new ArrayList<>(mReceived);
    }
}
