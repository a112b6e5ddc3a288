// Stand-in for the outside framework's typed view of a Mongo document: getters give null (or
// IntAbsentValue) for a missing key, and putters leave out a null value.
package com.iteration3.smile.mongo

import com.iteration3.smile.{AbsentValue, DateTime, JBoolean, ObjectId}
import com.mongodb.{BasicDBList, BasicDBObject}
import scala.collection.JavaConverters._

class BasicDbObjectWrapper(dbObject: BasicDBObject) {

  def getObjectId(key: String): ObjectId = dbObject.get(key).asInstanceOf[ObjectId]
  def getString(key: String): String = dbObject.get(key).asInstanceOf[String]
  def getInt(key: String): Int = dbObject.get(key) match {
    case n: Number => n.intValue
    case _ => AbsentValue.IntAbsentValue
  }
  def getJBoolean(key: String): JBoolean = dbObject.get(key).asInstanceOf[JBoolean]
  def getDateTime(key: String): DateTime = dbObject.get(key) match {
    case d: java.util.Date => new DateTime(d.getTime)
    case _ => null
  }
  def getBasicDBObject(key: String): BasicDBObject = dbObject.get(key).asInstanceOf[BasicDBObject]
  /** An enumeration value is stored as its id. */
  def getEnum[E <: Enumeration](key: String, e: E): E#Value = dbObject.get(key) match {
    case n: Number => e(n.intValue)
    case _ => null
  }
  def getStringList(key: String): List[String] = dbObject.get(key) match {
    case l: java.util.List[_] => l.asScala.map(_.asInstanceOf[String]).toList
    case _ => null
  }

  private def put(key: String, value: AnyRef): Unit = if (value != null) dbObject.put(key, value)

  def putObjectId(key: String, value: ObjectId): Unit = put(key, value)
  def putString(key: String, value: String): Unit = put(key, value)
  def putInt(key: String, value: Int): Unit = if (value != AbsentValue.IntAbsentValue) put(key, Int.box(value))
  def putJBoolean(key: String, value: JBoolean): Unit = put(key, value)
  def putDateTime(key: String, value: DateTime): Unit = if (value != null) put(key, value.toDate)
  def putBasicDBObject(key: String, value: BasicDBObject): Unit = put(key, value)
  def putEnum(key: String, value: Enumeration#Value): Unit = if (value != null) put(key, Int.box(value.id))
  def putStringList(key: String, value: List[String]): Unit =
    if (value != null) { val l = new BasicDBList; value.foreach(l.add(_)); put(key, l) }
}
