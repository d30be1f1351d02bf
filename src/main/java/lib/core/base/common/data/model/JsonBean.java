package lib.core.base.common.data.model;

/**
 * Marks a class that Gson reads from or writes to JSON.
 */
public interface JsonBean {
}
