package module.session.postdata;

/**
 * How a promotion was caught: the kind of trigger and whether the user asked for it.
 */
public class CatchPromotionPostData_new {

    public enum TriggerType {
        audio, beacon, touch, push
    }

    public enum TriggerMode {
        auto, manual
    }

    private CatchPromotionPostData_new() {
    }
}
