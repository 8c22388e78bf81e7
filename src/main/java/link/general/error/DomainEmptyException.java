package link.general.error;

/**
 * On get domain crash situation
 */
public class DomainEmptyException extends IllegalStateException {
}
