// Stand-in for the outside framework's query and update builders: each collection's query and
// update class declares one typed field per stored key; the field operators add to the criteria,
// the sort (in call order) or the update, and hand back the collection's own query or update.
package com.iteration3.smile.mongo.query

import com.iteration3.smile.{DateTime, JBoolean, ObjectId}
import com.iteration3.smile.mongo.reader.CollectionTypes
import com.mongodb.{BasicDBObject, DBObject}
import scala.collection.JavaConverters._

abstract class Query[CT <: CollectionTypes](query: java.util.Map[String, Object], ps: String) {
  def collectionName: String
  // generated queries define these parameterless; declared here so that `find()` also compiles
  def find(): List[CT#Row]
  def lazyFind(): Iterator[CT#Row]

  private val sort = new java.util.LinkedHashMap[String, Object]()

  def criteria: DBObject = new BasicDBObject(query)
  def sortOrder: DBObject = new BasicDBObject(sort)

  private def self: CT#Query = this.asInstanceOf[CT#Query]

  private def operator(key: String, op: String, value: Object): CT#Query = {
    val ops = query.get(key) match {
      case d: BasicDBObject if d.keySet.asScala.forall(_.startsWith("$")) => d
      case _ => new BasicDBObject()
    }
    ops.put(op, value)
    query.put(key, ops)
    self
  }

  class Field[V](key: String, stored: V => Object) {
    def is(value: V): CT#Query = { query.put(key, stored(value)); self }
    def in(values: Seq[V]): CT#Query = operator(key, "$in", values.map(stored).asJava)
    def notIn(values: Seq[V]): CT#Query = operator(key, "$nin", values.map(stored).asJava)
    /** Matches documents without the key (rows never store null). */
    def notExists: CT#Query = operator(key, "$exists", java.lang.Boolean.FALSE)
    def asc: CT#Query = { sort.put(key, Int.box(1)); self }
    def desc: CT#Query = { sort.put(key, Int.box(-1)); self }
  }

  class ListField[V](key: String) {
    /** Matches documents whose list holds the value. */
    def contains(value: V): CT#Query = { query.put(key, value.asInstanceOf[Object]); self }
  }

  protected def fieldObjectId(key: String) = new Field[ObjectId](key, id => id)
  protected def fieldString(key: String) = new Field[String](key, s => s)
  protected def fieldInt(key: String) = new Field[Int](key, Int.box)
  protected def fieldJBoolean(key: String) = new Field[JBoolean](key, b => b)
  protected def fieldDateTime(key: String) = new Field[DateTime](key, _.toDate)
  protected def fieldBasicDBObject(key: String) = new Field[BasicDBObject](key, o => o)
  protected def fieldStringList(key: String) = new ListField[String](key)
  protected def fieldEnum[E <: Enumeration](key: String, e: E) = new Field[E#Value](key, v => Int.box(v.id))
}

class UpdateOptionsBuilder

abstract class Update[CT <: CollectionTypes](update: java.util.Map[String, Object], options: UpdateOptionsBuilder, ps: String) {

  def toDBObject: DBObject = new BasicDBObject(update)

  private def operator(op: String, key: String, value: Object): CT#Update = {
    val fields = update.get(op) match {
      case d: BasicDBObject => d
      case _ => new BasicDBObject()
    }
    fields.put(key, value)
    update.put(op, fields)
    this.asInstanceOf[CT#Update]
  }

  class Field[V](key: String, stored: V => Object) {
    def set(value: V): CT#Update = operator("$set", key, stored(value))
    def unset: CT#Update = operator("$unset", key, "")
  }

  class IntField(key: String) extends Field[Int](key, Int.box) {
    def increment(n: Int): CT#Update = operator("$inc", key, Int.box(n))
  }

  protected def fieldObjectId(key: String) = new Field[ObjectId](key, id => id)
  protected def fieldString(key: String) = new Field[String](key, s => s)
  protected def fieldInt(key: String) = new IntField(key)
  protected def fieldJBoolean(key: String) = new Field[JBoolean](key, b => b)
  protected def fieldDateTime(key: String) = new Field[DateTime](key, _.toDate)
  protected def fieldBasicDBObject(key: String) = new Field[BasicDBObject](key, o => o)
  protected def fieldStringList(key: String) = new Field[List[String]](key, _.asJava)
  protected def fieldEnum[E <: Enumeration](key: String, e: E) = new Field[E#Value](key, v => Int.box(v.id))
}
