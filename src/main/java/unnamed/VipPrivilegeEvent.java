package unnamed;

/** Posted when a VIP term has been opened; the pay screen then shows the VIP privileges. */
public class VipPrivilegeEvent {
}
