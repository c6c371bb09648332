/*
 * Turns a TimingModle's start and end times of day into two Calendars placed on fixed reference
 * days, so the two times can be compared or formatted. The constructor does all the work. The
 * getters format the calendars either as a full date-time or as HH:mm, and the setters replace
 * them outright.
 */
package com.zenvonex.teld.app.bean;

import com.zenvonex.teld.app.entity.TimingModle;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeRangeBean implements Serializable {
    private Calendar beginTime;
    private Calendar endTime;

    public TimeRangeBean(TimingModle timingModle) {
        beginTime = Calendar.getInstance();
        endTime = Calendar.getInstance();
        // A "--:--" start becomes a very early fixed instant and a "--:--" end a far-future one,
        // which leaves that side open. Otherwise, flag 1 places the time on the day after the base
        // day. For example, a start of "23:30" with flag 0 and an end of "01:00" with flag 1 yield
        // an end that falls after the begin.
        String startTimeStr = "--:--".equals(timingModle.getStartTime()) ? "1970-01-01 00:00" :
                timingModle.getStartFlag() == 1 ? "2017-11-16 " + timingModle.getStartTime() : "2017-11-15 " + timingModle.getStartTime();
        String endTimeStr = "--:--".equals(timingModle.getEndTime()) ? "2170-01-01 00:00" :
                timingModle.getEndFlag() == 1 ? "2017-11-16 " + timingModle.getEndTime() : "2017-11-15 " + timingModle.getEndTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Both strings are parsed before either setTime call. A parse failure in either string is
        // swallowed and leaves both calendars at the time of construction.
        try {
            Date startDate = formatter.parse(startTimeStr);
            Date endDate = formatter.parse(endTimeStr);
            beginTime.setTime(startDate);
            endTime.setTime(endDate);
        } catch (Exception e) {}
    }
    public Calendar getBeginTime() {
        return beginTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public String getBeginDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(beginTime.getTime());
    }

    public String getEndDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(endTime.getTime());
    }

    public void setBeginTime(Calendar beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    /**
     * Drops the date, so an open "--:--" start or end reads as "00:00" here.
     */
    public String getStartHHmm(){
        return new SimpleDateFormat("HH:mm").format(beginTime.getTime());
    }

    public String getEndHHmm(){
        return new SimpleDateFormat("HH:mm").format(endTime.getTime());
    }
}
