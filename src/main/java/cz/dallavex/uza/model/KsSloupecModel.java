/*
 * Builds a plain column record from either a DataHolder row or a Response by reading named
 * parameters, and any read failure surfaces as MethodParamException. The two factories differ in
 * their key fields. The DataHolder one reads PK_ZAZNAM into primaryKey and does not read
 * PK_ZKOUSENI, leaving pkExam at 0. The Response one fixes primaryKey at 0 and fills pkExam.
 */
package cz.dallavex.uza.model;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;
import cz.dallavex.mydlinka.frame.Response;

import java.sql.Date;

public class KsSloupecModel {
    public int primaryKey;
    public int number;
    /**
     * A java.sql.Date, unlike the java.util.Date used in KsZakModel.
     */
    public Date date;
    public boolean hasCustomProps;
    public String examName;
    public int pkExam;
    public int pkTeacher;
    public int examWeight;
    public String description;
    public String note;

    public static KsSloupecModel from(DataHolder row) throws MethodParamException {
        KsSloupecModel sloupec = new KsSloupecModel();
        // Each getParam call can throw, so a row that lacks any of these names yields no model at
        // all.
        sloupec.primaryKey = row.getParam("PK_ZAZNAM").asInt();
        sloupec.number = row.getParam("PORADI").asInt();
        sloupec.date = row.getParam("DATUM").asDate();
        sloupec.hasCustomProps = row.getParam("ZNAMKA_ZMENA").asBool();
        sloupec.examName = row.getParam("ZKOUSENI").asString();
        sloupec.pkTeacher = row.getParam("PK_UCITEL").asInt();
        sloupec.examWeight = row.getParam("VAHA").asInt();
        sloupec.description = row.getParam("POPIS").asString();
        sloupec.note = row.getParam("POZNAMKA").asString();
        return sloupec;
    }

    public static KsSloupecModel from(Response row) throws MethodParamException {
        KsSloupecModel sloupec = new KsSloupecModel();
        sloupec.primaryKey = 0;
        sloupec.number = row.getParam("PORADI").asInt();
        sloupec.date = row.getParam("DATUM").asDate();
        sloupec.hasCustomProps = row.getParam("ZNAMKA_ZMENA").asBool();
        sloupec.examName = row.getParam("ZKOUSENI").asString();
        sloupec.pkTeacher = row.getParam("PK_UCITEL").asInt();
        sloupec.examWeight = row.getParam("VAHA").asInt();
        sloupec.pkExam = row.getParam("PK_ZKOUSENI").asInt();
        sloupec.description = row.getParam("POPIS").asString();
        sloupec.note = row.getParam("POZNAMKA").asString();
        return sloupec;
    }
}
