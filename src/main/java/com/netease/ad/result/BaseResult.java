package com.netease.ad.result;

/**
 * status starts at -1, so isSuccess stays false until a caller sets it to 0; code is fixed per
 * subclass.
 */
public class BaseResult {
	
	public static final String[] codes = {"vdog", "vdot", "vdeg", "vdet"};
	   
    Exception exception = null;
    
    int code = 0;
    
    public int status = -1; 
    
    public BaseResult (int code) {
    	this.code = code;
    }
    
    /**
     * Only the Error's message is carried over; its type and stack trace are dropped.
     */
    public BaseResult (Error error) {
    	this.exception = new Exception(error.getLocalizedMessage());
    }
    
    public BaseResult (Exception exception) {
    	this.exception = exception;
    }
    
    /**
     * Description: get the resultCode of BaseResult.
     * 
     * @return resultCode
     */
    public int getCode() {
        return code;
    }
    
    /**
     * Description: set the exception of BaseResult.
     * 
     * @param exception
     */
    public void setException(Exception exception) {
        this.exception = exception;
    }
    
    /**
     * Description: check if the result status is success.
     * 
     * @return true if status is 0,
     *         false otherwise.
     */
    public boolean isSuccess() {
        return status == 0;
    }

}
