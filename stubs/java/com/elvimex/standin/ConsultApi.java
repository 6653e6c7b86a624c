// Stand-in for the app's own back end (the real server can't be had): consultants, their class hours, booking, matching, search. See StandInServer.
package com.elvimex.standin;

/**
 * Consultants and booking.
 * Tables (seed.json; other areas may read them):
 * <ul>
 * <li>"consultants" {id, userId (the user who is this consultant, 0 = none), name, avatarUrl,
 * star, sex (1 男 / 2 女), areaId (a "consultAreas" areaId), level (title shown), phone,
 * introduction, majorAcademy, qualificationsUrl, consultPerson (bookings made), showScore,
 * accessScore (0-5), specialIds [ids of "consultSpecials"], wayIds [ids of "consultWays"],
 * goods [{id, templateName, price}] (the consult kinds offered, price in yuan as text),
 * hours ["HH:mm-HH:mm", ...] (the hours the consultant publishes every day, seed only)}</li>
 * <li>"consultAreas" {areaId, areaName}; "consultSpecials" {id, name}; "consultWays" {id, name}
 * (视频/电话/面对面; a booking's way is a wayId).</li>
 * <li>"classHours" {id, teacherId, dateDay ("yyyy-MM-dd"), time ("HH:mm-HH:mm", one hour,
 * 08:00 to 22:00), status (2 = published and free, 3 = booked), bespeakId (when booked)}. A
 * consultant's hour with no row is unpublished (status 1 in the seven-day answer). At start, each
 * consultant's seed "hours" become free rows for today and the next six days.</li>
 * <li>"consultFavorites" {id, userId, teacherId, createTime} (followed consultants).</li>
 * <li>"consultQuestions" {id, type (1 single choice), content, consultOptions [{id, quesId,
 * content, specialId}]} (precise matching); "matchRecords" {id, userId, optionIds, createTime}.</li>
 * <li>"recommendRequests" {id, userId, ... the fields PersonRcdActivity sends, createTime}.</li>
 * <li>A booking (ADDRESERVATION) is a row of OrderApi's "bespeaks".</li>
 * </ul>
 */
public class ConsultApi {
    public static void register(StandInServer s) {
    }
}
