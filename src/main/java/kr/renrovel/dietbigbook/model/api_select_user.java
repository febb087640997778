package kr.renrovel.dietbigbook.model;

/**
 * Reply of the user lookup. Nothing is read from it.
 */
public class api_select_user {
}
