package module.Trigger;

import module.Trigger.abstractClasses.AbstractTrigger;

/**
 * A source of trigger codes (sound codes and the like) that reports each one to its listener.
 */
public interface TriggerInterface {

    enum TriggerStatus {
        STARTED, STOPPED, FAILED
    }

    interface OnCodeTriggerEventListener {
        void onCodeTriggerEvent(AbstractTrigger.CodeTriggerEvent event);

        void onTriggerStatus(TriggerStatus status);
    }

    void setOnTriggerEventListener(OnCodeTriggerEventListener triggerEventListener);
}
