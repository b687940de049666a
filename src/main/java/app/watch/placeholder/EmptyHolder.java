package app.watch.placeholder;

/**
 * 空坑位
 */
public class EmptyHolder {
}
