// Stand-in for the outside framework's typed collection access: a collection's row, query and
// update types, and the reader and writer that run queries and updates against Mongo.
package com.iteration3.smile.mongo.reader

import com.mongodb.{BasicDBObject, DB, DBCollection, DBCursor}
import scala.collection.JavaConverters._
import scala.reflect.ClassTag

trait RowObject {
  def toDBObject: BasicDBObject
  def check: Map[String, String]
}

trait CollectionTypes {
  type Row <: RowObject
  type Query <: com.iteration3.smile.mongo.query.Query[_ <: CollectionTypes]
  type Update <: com.iteration3.smile.mongo.query.Update[_ <: CollectionTypes]
}

/** Rows are built through the row class's BasicDBObject constructor. */
class MongoReader[CT <: CollectionTypes](db: DB, collectionName: String)(implicit rowTag: ClassTag[CT#Row]) {
  lazy val collection: DBCollection = db.getCollection(collectionName)

  private lazy val rowConstructor = rowTag.runtimeClass.getConstructor(classOf[BasicDBObject])

  private def rows(cursor: DBCursor): Iterator[CT#Row] =
    cursor.iterator.asScala.map(o => rowConstructor.newInstance(o).asInstanceOf[CT#Row])

  private def cursor(q: CT#Query): DBCursor = collection.find(q.criteria).sort(q.sortOrder)

  def findOne(q: CT#Query): Option[CT#Row] = rows(cursor(q).limit(1)).toList.headOption
  def find(q: CT#Query): List[CT#Row] = rows(cursor(q)).toList
  def lazyFind(q: CT#Query): Iterator[CT#Row] = rows(cursor(q))
  def count(q: CT#Query): Long = collection.count(q.criteria)
}

class MongoWriter[CT <: CollectionTypes](db: DB, collectionName: String) {
  lazy val collection: DBCollection = db.getCollection(collectionName)

  /** Inserts the row, or replaces the document with the row's _id. */
  def save(row: CT#Row): Unit = collection.save(row.toDBObject)
  def remove(q: CT#Query): Unit = collection.remove(q.criteria)
  /** Updates the first matching document, or inserts one built from the query and the update. */
  def upsertOne(q: CT#Query, u: CT#Update): Unit = collection.update(q.criteria, u.toDBObject, true, false)
  /** Updates the first matching document; none matching changes nothing. */
  def updateOne(q: CT#Query, u: CT#Update): Unit = collection.update(q.criteria, u.toDBObject)
}
