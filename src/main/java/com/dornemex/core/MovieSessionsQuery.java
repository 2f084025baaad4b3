/*
 * Describes one GraphQL query that fetches a film by id, with its sessions and each session's
 * cinema, and turns the response into immutable Java objects. A caller creates MovieSessionsQuery
 * with an id, either directly or through Builder. The id is stored in Variables, which exposes it
 * as a map and also writes it as an ID input. On a response, Data.Mapper reads the film and hands
 * a nested reader to Film.Mapper; that mapper uses Session.Mapper, which in turn uses
 * Cinema.Mapper, so data flows top-down through four levels, and each marshaller writes the same
 * path back out. Every mapper and marshaller reads or writes by fixed index into its class's
 * static responseFields array, so the array order, the read order and the write order must stay
 * aligned.
 */
package com.dornemex.core;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.dornemex.core.type.CustomType;
import com.dornemex.core.type.SessionProviderTypeEnum;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Data serves as both the parsed and the wrapped result type, which is why wrapData can return its
 * argument unchanged.
 */
public final class MovieSessionsQuery implements Query<MovieSessionsQuery.Data, MovieSessionsQuery.Data, MovieSessionsQuery.Variables> {
  /**
   * Query text sent to the server. The selected names must match the responseFields arrays of
   * Film, Session and Cinema, because the mappers look values up by those names. The nesting film,
   * then sessions, then cinema matches the chain of mappers.
   */
  public static final String OPERATION_DEFINITION = "query MovieSessionsQuery($id: ID!) {\n"
      + "  film(id: $id) {\n"
      + "    __typename\n"
      + "    id\n"
      + "    title\n"
      + "    sessionCount\n"
      + "    imageUrl\n"
      + "    imageThumbnailUrl\n"
      + "    rating\n"
      + "    runTime\n"
      + "    shortSynopsis\n"
      + "    synopsis\n"
      + "    director\n"
      + "    trailerUrl\n"
      + "    sessions {\n"
      + "      __typename\n"
      + "      id\n"
      + "      cinemaId\n"
      + "      availableSeatCount\n"
      + "      cashbackEnabled\n"
      + "      screenName\n"
      + "      redirectionUrl\n"
      + "      partnerFilmId\n"
      + "      partnerCinemaId\n"
      + "      partnerSessionId\n"
      + "      providerType\n"
      + "      showTime\n"
      + "      screenType\n"
      + "      cinema {\n"
      + "        __typename\n"
      + "        id\n"
      + "        name\n"
      + "        address\n"
      + "        availableLanguages\n"
      + "        latitude\n"
      + "        longitude\n"
      + "        availableLanguages\n"
      + "        phoneNumber\n"
      + "      }\n"
      + "    }\n"
      + "  }\n"
      + "}";

  /**
   * The document holds only this one operation, so queryDocument() returns exactly the definition
   * text.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * Returned as is by operationId(). It is a fixed string and is not derived from the query text
   * at runtime.
   */
  public static final String OPERATION_ID = "1f18e03765cd61872037343ca1b5649f4a347fcb352241a73901bc301dfa8f72";

  /**
   * A single shared instance returned by name(), so every query object reports the same operation
   * name.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "MovieSessionsQuery";
    }
  };

  /**
   * Set once in the constructor and never replaced, so variables() returns the same instance on
   * every call.
   */
  private final MovieSessionsQuery.Variables queryVariables;

  /**
   * Rejects a null id at once, so a null never reaches Variables or the request.
   */
  public MovieSessionsQuery(@Nonnull String id) {
    Utils.checkNotNull(id, "id == null");
    queryVariables = new MovieSessionsQuery.Variables(id);
  }

  @Override
  public MovieSessionsQuery.Variables variables() {
    return queryVariables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    // Builds a new mapper on each call. Each Data.Mapper creates its own Film.Mapper, so no mapper
    // instance is shared between calls.
    return new Data.Mapper();
  }

  @Override
  public MovieSessionsQuery.Data wrapData(MovieSessionsQuery.Data data) {
    // No conversion takes place, since the parsed Data is already the type handed to callers.
    return data;
  }

  /**
   * Offers another way to build the query than the constructor; see Builder for how a missing id
   * is handled.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override public OperationName name() {
    return OPERATION_NAME;
  }

  @Override public String operationId() {
    return OPERATION_ID;
  }

  @Override public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Collects the id before the query is constructed. Until id(...) is called, the field is null
   * and build() rejects it.
   */
  public static final class Builder {
    /**
     * Null until id(...) is called.
     */
    private @Nonnull String id;

    Builder() {
    }

    /**
     * Returns the same builder so calls can be chained. A second call overwrites the earlier id,
     * and a null is accepted here but caught in build().
     */
    public Builder id(@Nonnull String id) {
      this.id = id;
      return this;
    }

    public MovieSessionsQuery build() {
      // Checked here as well as in the constructor, so a missing id fails with the same message on
      // either path.
      Utils.checkNotNull(id, "id == null");
      return new MovieSessionsQuery(id);
    }
  }

  /**
   * Holds the query's single input, the film id, in two forms: a map view for the library and a
   * marshaller that writes it as a typed input.
   */
  public static final class Variables extends Operation.Variables {
    private final transient Map<String, Object> valueStore = new LinkedHashMap<>();

    /**
     * Kept alongside valueStore so that id() and the marshaller can read it without a map lookup.
     */
    private final @Nonnull String id;

    /**
     * Package-private, so outside code obtains Variables only through the query's constructor or
     * Builder.
     */
    Variables(@Nonnull String id) {
      this.id = id;
      // The key is the same name used as $id in the query text and as variableName in
      // Data.responseFields.
      valueStore.put("id", id);
    }

    public @Nonnull String id() {
      return id;
    }

    /**
     * Returns a read-only view over valueStore rather than a copy, so callers cannot add or change
     * variables through it.
     */
    @Override public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueStore);
    }

    /**
     * Produces a new marshaller on each call. It writes id under the ID custom type, matching the
     * ID! declaration in the query text, rather than as a plain string.
     */
    @Override public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeCustom("id", CustomType.ID, id);
        }
      };
    }
  }

  /**
   * Root of the response. It holds the single film field, which may be null because that field is
   * declared optional.
   */
  public static class Data implements Operation.Data {
    /**
     * The film field takes one argument, id. That argument is a reference to the query variable
     * named id, not a literal value. The true flag marks the field as optional.
     */
    static final ResponseField[] responseFields = {
      ResponseField.forObject("film", "film", new UnmodifiableMapBuilder<String, Object>(1)
      .put("id", new UnmodifiableMapBuilder<String, Object>(2)
        .put("kind", "Variable")
        .put("variableName", "id")
      .build())
    .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable Film film;


    /**
     * Accepts null, in which case film() returns null.
     */
    public Data(@Nullable Film film) {
        this.film = film;
    }

    public @Nullable Film film() {
      return this.film;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null film is written as a null object, so marshaller() is never called on null.
          writer.writeObject(responseFields[0], film != null ? film.marshaller() : null);
        }
      };
    }

    /**
     * Cached text for toString(); null means it has not been built yet. Every field is final, so
     * once built the text never goes stale.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A separate flag is needed because any int, including 0, is a valid hash. $hashCode is
     * written before this flag is set, so under volatile ordering a thread that sees the flag as
     * true also sees the stored hash.
     */
    private volatile boolean $hashCodeMemoized;


    @Override
    public String toString() {
      // Two threads may both find the cache empty and both build it. Both produce equal text, so
      // either write leaves the same result. For a null film the text is Data{film=null}.
      if ($toString == null) {
        $toString = "Data{"
          + "film=" + film
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Any object that is not a Data, and null, makes this return false, because instanceof is
      // false for null.
      if (o instanceof Data) {
        Data that = (Data) o;
        // Two Data objects are equal when both films are null or when the films are equal by
        // Film.equals.
        return ((this.film == null) ? (that.film == null) : this.film.equals(that.film));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computed once and then reused, which is valid because the fields are final. With a null
      // film the result is 1 * 1000003 = 1000003, XOR 0, giving 1000003. Otherwise the result is
      // 1000003 XOR film.hashCode().
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (film == null) ? 0 : film.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the root object. Its Film.Mapper is created once per Data.Mapper and reused for every
     * map call on that instance.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final Film.Mapper filmFieldMapper = new Film.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject passes a reader scoped to the film object to this callback, which delegates
        // to Film.Mapper. The resulting film goes straight into Data, which accepts null.
        final Film film = reader.readObject(responseFields[0], new ResponseReader.ObjectReader<Film>() {
          @Override
          public Film read(ResponseReader reader) {
            return filmFieldMapper.map(reader);
          }
        });
        return new Data(film);
      }
    }
  }

  /**
   * Film object with three required fields (__typename, id, title), optional detail fields and an
   * optional list of sessions. Only the constructor checks enforce the three required fields.
   */
  public static class Film {
    /**
     * This index order is the contract for Mapper.map and marshaller(): index 0 is __typename and
     * index 12 is sessions. The fourth argument says whether a field is optional. The first three
     * fields are not optional, which matches the null checks in the constructor. sessionCount is
     * read as a Long.
     */
    final static ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("title", "title", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forLong("sessionCount", "sessionCount", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("imageUrl", "imageUrl", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("imageThumbnailUrl", "imageThumbnailUrl", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("rating", "rating", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("runTime", "runTime", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("shortSynopsis", "shortSynopsis", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("synopsis", "synopsis", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("director", "director", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("trailerUrl", "trailerUrl", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("sessions", "sessions", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String typeName;

    /**
     * Holds the response field id. The accessor id() and toString() expose it under that name.
     */
    final @Nonnull String filmId;

    final @Nonnull String title;

    final @Nullable Long sessionCount;

    final @Nullable String imageUrl;

    final @Nullable String imageThumbnailUrl;

    final @Nullable String rating;

    final @Nullable String runTime;

    final @Nullable String shortSynopsis;

    final @Nullable String synopsis;

    final @Nullable String director;

    final @Nullable String trailerUrl;

    /**
     * Null when the response has no sessions list. An empty list and null count as different
     * values: equals tells them apart, and hashCode gives 1 for an empty list but 0 for null.
     */
    final @Nullable List<Session> sessions;

    public Film(@Nonnull String typeName, @Nonnull String filmId, @Nonnull String title,
        @Nullable Long sessionCount, @Nullable String imageUrl,
        @Nullable String imageThumbnailUrl, @Nullable String rating,
        @Nullable String runTime, @Nullable String shortSynopsis, @Nullable String synopsis,
        @Nullable String director, @Nullable String trailerUrl,
        @Nullable List<Session> sessions) {
      // Only these three fields are checked. A null in any of them throws with the given message,
      // so a response missing __typename, id or title fails inside Mapper.map.
      this.typeName = Utils.checkNotNull(typeName, "__typename == null");
      this.filmId = Utils.checkNotNull(filmId, "id == null");
      this.title = Utils.checkNotNull(title, "title == null");
      this.sessionCount = sessionCount;
      this.imageUrl = imageUrl;
      this.imageThumbnailUrl = imageThumbnailUrl;
      this.rating = rating;
      this.runTime = runTime;
      this.shortSynopsis = shortSynopsis;
      this.synopsis = synopsis;
      this.director = director;
      this.trailerUrl = trailerUrl;
      this.sessions = sessions;
    }

    public @Nonnull String __typename() {
      return this.typeName;
    }

    public @Nonnull String id() {
      return this.filmId;
    }

    public @Nonnull String title() {
      return this.title;
    }

    public @Nullable Long sessionCount() {
      return this.sessionCount;
    }

    public @Nullable String imageUrl() {
      return this.imageUrl;
    }

    public @Nullable String imageThumbnailUrl() {
      return this.imageThumbnailUrl;
    }

    public @Nullable String rating() {
      return this.rating;
    }

    public @Nullable String runTime() {
      return this.runTime;
    }

    public @Nullable String shortSynopsis() {
      return this.shortSynopsis;
    }

    public @Nullable String synopsis() {
      return this.synopsis;
    }

    public @Nullable String director() {
      return this.director;
    }

    public @Nullable String trailerUrl() {
      return this.trailerUrl;
    }

    public @Nullable List<Session> sessions() {
      return this.sessions;
    }

    /**
     * Writes fields in the same index order as responseFields, so the output mirrors what
     * Mapper.map reads.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(responseFields[0], typeName);
          writer.writeString(responseFields[1], filmId);
          writer.writeString(responseFields[2], title);
          writer.writeLong(responseFields[3], sessionCount);
          writer.writeString(responseFields[4], imageUrl);
          writer.writeString(responseFields[5], imageThumbnailUrl);
          writer.writeString(responseFields[6], rating);
          writer.writeString(responseFields[7], runTime);
          writer.writeString(responseFields[8], shortSynopsis);
          writer.writeString(responseFields[9], synopsis);
          writer.writeString(responseFields[10], director);
          writer.writeString(responseFields[11], trailerUrl);
          // Each list element is cast to Session and written through its own marshaller, so an
          // element of any other type would fail the cast.
          writer.writeList(responseFields[12], sessions, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Session) value).marshaller());
            }
          });
        }
      };
    }

    /**
     * Same caching scheme as Data, which holds because every Film field is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;


    /**
     * Prints every field, including each nested session through its own toString(). For a film
     * with many sessions the text can be long, and it is built only once.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Film{"
          + "__typename=" + typeName + ", "
          + "id=" + filmId + ", "
          + "title=" + title + ", "
          + "sessionCount=" + sessionCount + ", "
          + "imageUrl=" + imageUrl + ", "
          + "imageThumbnailUrl=" + imageThumbnailUrl + ", "
          + "rating=" + rating + ", "
          + "runTime=" + runTime + ", "
          + "shortSynopsis=" + shortSynopsis + ", "
          + "synopsis=" + synopsis + ", "
          + "director=" + director + ", "
          + "trailerUrl=" + trailerUrl + ", "
          + "sessions=" + sessions
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Film) {
        Film that = (Film) o;
        // Required fields are compared directly, because the constructor guarantees they are
        // non-null. Optional fields need the null-aware form. sessions is compared with
        // List.equals, which compares the Session objects pairwise in list order.
        return this.typeName.equals(that.typeName)
        && this.filmId.equals(that.filmId)
        && this.title.equals(that.title)
        && ((this.sessionCount == null) ? (that.sessionCount == null) : this.sessionCount.equals(that.sessionCount))
        && ((this.imageUrl == null) ? (that.imageUrl == null) : this.imageUrl.equals(that.imageUrl))
        && ((this.imageThumbnailUrl == null) ? (that.imageThumbnailUrl == null) : this.imageThumbnailUrl.equals(that.imageThumbnailUrl))
        && ((this.rating == null) ? (that.rating == null) : this.rating.equals(that.rating))
        && ((this.runTime == null) ? (that.runTime == null) : this.runTime.equals(that.runTime))
        && ((this.shortSynopsis == null) ? (that.shortSynopsis == null) : this.shortSynopsis.equals(that.shortSynopsis))
        && ((this.synopsis == null) ? (that.synopsis == null) : this.synopsis.equals(that.synopsis))
        && ((this.director == null) ? (that.director == null) : this.director.equals(that.director))
        && ((this.trailerUrl == null) ? (that.trailerUrl == null) : this.trailerUrl.equals(that.trailerUrl))
        && ((this.sessions == null) ? (that.sessions == null) : this.sessions.equals(that.sessions));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // At each step the running value is multiplied by 1000003 and the next field's hash is XORed
      // in; a null field contributes 0. int overflow simply wraps around in Java. First step: 1 *
      // 1000003 = 1000003, then XOR typeName.hashCode().
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= typeName.hashCode();
        h *= 1000003;
        h ^= filmId.hashCode();
        h *= 1000003;
        h ^= title.hashCode();
        h *= 1000003;
        h ^= (sessionCount == null) ? 0 : sessionCount.hashCode();
        h *= 1000003;
        h ^= (imageUrl == null) ? 0 : imageUrl.hashCode();
        h *= 1000003;
        h ^= (imageThumbnailUrl == null) ? 0 : imageThumbnailUrl.hashCode();
        h *= 1000003;
        h ^= (rating == null) ? 0 : rating.hashCode();
        h *= 1000003;
        h ^= (runTime == null) ? 0 : runTime.hashCode();
        h *= 1000003;
        h ^= (shortSynopsis == null) ? 0 : shortSynopsis.hashCode();
        h *= 1000003;
        h ^= (synopsis == null) ? 0 : synopsis.hashCode();
        h *= 1000003;
        h ^= (director == null) ? 0 : director.hashCode();
        h *= 1000003;
        h ^= (trailerUrl == null) ? 0 : trailerUrl.hashCode();
        h *= 1000003;
        h ^= (sessions == null) ? 0 : sessions.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Builds a Film from a reader positioned on a film object. The single Session.Mapper field is
     * reused for every element of the sessions list.
     */
    public static final class Mapper implements ResponseFieldMapper<Film> {
      final Session.Mapper sessionFieldMapper = new Session.Mapper();

      @Override
      public Film map(ResponseReader reader) {
        // Reads are made in index order. Any null among the first three values is caught only by
        // the constructor call at the end.
        final String typeName = reader.readString(responseFields[0]);
        final String filmId = reader.readString(responseFields[1]);
        final String title = reader.readString(responseFields[2]);
        final Long sessionCount = reader.readLong(responseFields[3]);
        final String imageUrl = reader.readString(responseFields[4]);
        final String imageThumbnailUrl = reader.readString(responseFields[5]);
        final String rating = reader.readString(responseFields[6]);
        final String runTime = reader.readString(responseFields[7]);
        final String shortSynopsis = reader.readString(responseFields[8]);
        final String synopsis = reader.readString(responseFields[9]);
        final String director = reader.readString(responseFields[10]);
        final String trailerUrl = reader.readString(responseFields[11]);
        // readList calls this ListReader once per element. Each element is an object, so the inner
        // readObject gives Session.Mapper a reader for that one element.
        final List<Session> sessions = reader.readList(responseFields[12], new ResponseReader.ListReader<Session>() {
          @Override
          public Session read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Session>() {
              @Override
              public Session read(ResponseReader reader) {
                return sessionFieldMapper.map(reader);
              }
            });
          }
        });
        // The argument order must match the constructor's parameter order. Many parameters are
        // Strings, so a swap would still compile but would store values under the wrong fields.
        return new Film(typeName, filmId, title, sessionCount, imageUrl, imageThumbnailUrl, rating, runTime, shortSynopsis, synopsis, director, trailerUrl, sessions);
      }
    }
  }

  /**
   * One showing of the film. Six fields are required: __typename, id, cinemaId, providerType,
   * showTime and cinema. The constructor enforces these and leaves the rest nullable.
   */
  public static class Session {
    /**
     * cinemaId and showTime are built with forCustomType, so Mapper and marshaller must cast those
     * entries to ResponseField.CustomTypeField. providerType travels as a string and becomes an
     * enum only in Java.
     */
    final static ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("cinemaId", "cinemaId", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forLong("availableSeatCount", "availableSeatCount", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("cashbackEnabled", "cashbackEnabled", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("screenName", "screenName", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("redirectionUrl", "redirectionUrl", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("partnerFilmId", "partnerFilmId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("partnerCinemaId", "partnerCinemaId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("partnerSessionId", "partnerSessionId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("providerType", "providerType", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("showTime", "showTime", null, false, CustomType.DATETIME, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("screenType", "screenType", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("cinema", "cinema", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String typeName;

    /**
     * Holds the response field id, which id() returns.
     */
    final @Nonnull String sessionId;

    final @Nonnull String cinemaId;

    final @Nullable Long availableSeatCount;

    final @Nullable Boolean cashbackEnabled;

    final @Nullable String screenName;

    final @Nullable String redirectionUrl;

    final @Nullable String partnerFilmId;

    final @Nullable String partnerCinemaId;

    final @Nullable String partnerSessionId;

    /**
     * Read as text and converted with SessionProviderTypeEnum.safeValueOf, then written back out
     * using the enum's name().
     */
    final @Nonnull SessionProviderTypeEnum providerType;

    /**
     * Typed as Object because it holds whatever readCustomType returns for the DATETIME custom
     * type. equals and hashCode depend on that object's own implementations.
     */
    final @Nonnull Object showTime;

    final @Nullable String screenType;

    /**
     * Required: the constructor rejects a null cinema, so cinema() can be used without a null
     * check.
     */
    final @Nonnull Cinema cinema;

    public Session(@Nonnull String typeName, @Nonnull String sessionId,
        @Nonnull String cinemaId, @Nullable Long availableSeatCount, @Nullable Boolean cashbackEnabled,
        @Nullable String screenName, @Nullable String redirectionUrl, @Nullable String partnerFilmId,
        @Nullable String partnerCinemaId, @Nullable String partnerSessionId,
        @Nonnull SessionProviderTypeEnum providerType, @Nonnull Object showTime, @Nullable String screenType,
        @Nonnull Cinema cinema) {
      // One check per required field, six in total. A null throws here, and during mapping that
      // exception propagates out of Mapper.map.
      this.typeName = Utils.checkNotNull(typeName, "__typename == null");
      this.sessionId = Utils.checkNotNull(sessionId, "id == null");
      this.cinemaId = Utils.checkNotNull(cinemaId, "cinemaId == null");
      this.availableSeatCount = availableSeatCount;
      this.cashbackEnabled = cashbackEnabled;
      this.screenName = screenName;
      this.redirectionUrl = redirectionUrl;
      this.partnerFilmId = partnerFilmId;
      this.partnerCinemaId = partnerCinemaId;
      this.partnerSessionId = partnerSessionId;
      // If the response lacks providerType, Mapper passes null here and this check throws.
      this.providerType = Utils.checkNotNull(providerType, "providerType == null");
      this.showTime = Utils.checkNotNull(showTime, "showTime == null");
      this.screenType = screenType;
      this.cinema = Utils.checkNotNull(cinema, "cinema == null");
    }

    public @Nonnull String __typename() {
      return this.typeName;
    }

    public @Nonnull String id() {
      return this.sessionId;
    }

    public @Nonnull String cinemaId() {
      return this.cinemaId;
    }

    public @Nullable Long availableSeatCount() {
      return this.availableSeatCount;
    }

    public @Nullable Boolean cashbackEnabled() {
      return this.cashbackEnabled;
    }

    public @Nullable String screenName() {
      return this.screenName;
    }

    public @Nullable String redirectionUrl() {
      return this.redirectionUrl;
    }

    public @Nullable String partnerFilmId() {
      return this.partnerFilmId;
    }

    public @Nullable String partnerCinemaId() {
      return this.partnerCinemaId;
    }

    public @Nullable String partnerSessionId() {
      return this.partnerSessionId;
    }

    public @Nonnull SessionProviderTypeEnum providerType() {
      return this.providerType;
    }

    public @Nonnull Object showTime() {
      return this.showTime;
    }

    public @Nullable String screenType() {
      return this.screenType;
    }

    public @Nonnull Cinema cinema() {
      return this.cinema;
    }

    /**
     * Writes in the same index order as responseFields, mirroring Mapper.map.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(responseFields[0], typeName);
          writer.writeString(responseFields[1], sessionId);
          // The cast is needed because writeCustom takes a CustomTypeField. Index 2 was built with
          // forCustomType, so the cast matches.
          writer.writeCustom((ResponseField.CustomTypeField) responseFields[2], cinemaId);
          writer.writeLong(responseFields[3], availableSeatCount);
          writer.writeBoolean(responseFields[4], cashbackEnabled);
          writer.writeString(responseFields[5], screenName);
          writer.writeString(responseFields[6], redirectionUrl);
          writer.writeString(responseFields[7], partnerFilmId);
          writer.writeString(responseFields[8], partnerCinemaId);
          writer.writeString(responseFields[9], partnerSessionId);
          // Writes the enum constant's name, which is the text that Mapper later passes to
          // safeValueOf.
          writer.writeString(responseFields[10], providerType.name());
          writer.writeCustom((ResponseField.CustomTypeField) responseFields[11], showTime);
          writer.writeString(responseFields[12], screenType);
          // cinema is non-null by the constructor check, so marshaller() is called without a
          // guard, unlike the optional film in Data.
          writer.writeObject(responseFields[13], cinema.marshaller());
        }
      };
    }

    /**
     * Same caching scheme as Film, which holds because every Session field is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;


    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Session{"
          + "__typename=" + typeName + ", "
          + "id=" + sessionId + ", "
          + "cinemaId=" + cinemaId + ", "
          + "availableSeatCount=" + availableSeatCount + ", "
          + "cashbackEnabled=" + cashbackEnabled + ", "
          + "screenName=" + screenName + ", "
          + "redirectionUrl=" + redirectionUrl + ", "
          + "partnerFilmId=" + partnerFilmId + ", "
          + "partnerCinemaId=" + partnerCinemaId + ", "
          + "partnerSessionId=" + partnerSessionId + ", "
          + "providerType=" + providerType + ", "
          + "showTime=" + showTime + ", "
          + "screenType=" + screenType + ", "
          + "cinema=" + cinema
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Session) {
        Session that = (Session) o;
        // Same pattern as Film: direct equals for the six required fields and a null-aware
        // comparison for the rest. cinema is compared with Cinema.equals.
        return this.typeName.equals(that.typeName)
        && this.sessionId.equals(that.sessionId)
        && this.cinemaId.equals(that.cinemaId)
        && ((this.availableSeatCount == null) ? (that.availableSeatCount == null) : this.availableSeatCount.equals(that.availableSeatCount))
        && ((this.cashbackEnabled == null) ? (that.cashbackEnabled == null) : this.cashbackEnabled.equals(that.cashbackEnabled))
        && ((this.screenName == null) ? (that.screenName == null) : this.screenName.equals(that.screenName))
        && ((this.redirectionUrl == null) ? (that.redirectionUrl == null) : this.redirectionUrl.equals(that.redirectionUrl))
        && ((this.partnerFilmId == null) ? (that.partnerFilmId == null) : this.partnerFilmId.equals(that.partnerFilmId))
        && ((this.partnerCinemaId == null) ? (that.partnerCinemaId == null) : this.partnerCinemaId.equals(that.partnerCinemaId))
        && ((this.partnerSessionId == null) ? (that.partnerSessionId == null) : this.partnerSessionId.equals(that.partnerSessionId))
        && this.providerType.equals(that.providerType)
        && this.showTime.equals(that.showTime)
        && ((this.screenType == null) ? (that.screenType == null) : this.screenType.equals(that.screenType))
        && this.cinema.equals(that.cinema);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same multiply-by-1000003-and-XOR scheme as Film, applied over all fourteen fields in
      // declaration order. Reordering these lines would change every hash value, but equal objects
      // would still hash equally.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= typeName.hashCode();
        h *= 1000003;
        h ^= sessionId.hashCode();
        h *= 1000003;
        h ^= cinemaId.hashCode();
        h *= 1000003;
        h ^= (availableSeatCount == null) ? 0 : availableSeatCount.hashCode();
        h *= 1000003;
        h ^= (cashbackEnabled == null) ? 0 : cashbackEnabled.hashCode();
        h *= 1000003;
        h ^= (screenName == null) ? 0 : screenName.hashCode();
        h *= 1000003;
        h ^= (redirectionUrl == null) ? 0 : redirectionUrl.hashCode();
        h *= 1000003;
        h ^= (partnerFilmId == null) ? 0 : partnerFilmId.hashCode();
        h *= 1000003;
        h ^= (partnerCinemaId == null) ? 0 : partnerCinemaId.hashCode();
        h *= 1000003;
        h ^= (partnerSessionId == null) ? 0 : partnerSessionId.hashCode();
        h *= 1000003;
        h ^= providerType.hashCode();
        h *= 1000003;
        h ^= showTime.hashCode();
        h *= 1000003;
        h ^= (screenType == null) ? 0 : screenType.hashCode();
        h *= 1000003;
        h ^= cinema.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Maps one element of the sessions list. Its Cinema.Mapper is created once and reused for
     * every session this instance maps.
     */
    public static final class Mapper implements ResponseFieldMapper<Session> {
      final Cinema.Mapper cinemaFieldMapper = new Cinema.Mapper();

      @Override
      public Session map(ResponseReader reader) {
        final String typeName = reader.readString(responseFields[0]);
        final String sessionId = reader.readString(responseFields[1]);
        // Read through the ID custom type and cast to String. If readCustomType returned any other
        // type, this cast would throw ClassCastException.
        final String cinemaId = (String) reader.readCustomType((ResponseField.CustomTypeField) responseFields[2]);
        final Long availableSeatCount = reader.readLong(responseFields[3]);
        final Boolean cashbackEnabled = reader.readBoolean(responseFields[4]);
        final String screenName = reader.readString(responseFields[5]);
        final String redirectionUrl = reader.readString(responseFields[6]);
        final String partnerFilmId = reader.readString(responseFields[7]);
        final String partnerCinemaId = reader.readString(responseFields[8]);
        final String partnerSessionId = reader.readString(responseFields[9]);
        final String providerTypeValue = reader.readString(responseFields[10]);
        // A missing providerType stays null and is not passed to safeValueOf. The Session
        // constructor then rejects that null.
        final SessionProviderTypeEnum providerType = providerTypeValue != null ? SessionProviderTypeEnum.safeValueOf(providerTypeValue) : null;
        // Kept as Object with no cast, so the value produced for DATETIME is stored as is.
        final Object showTime = reader.readCustomType((ResponseField.CustomTypeField) responseFields[11]);
        final String screenType = reader.readString(responseFields[12]);
        final Cinema cinema = reader.readObject(responseFields[13], new ResponseReader.ObjectReader<Cinema>() {
          @Override
          public Cinema read(ResponseReader reader) {
            return cinemaFieldMapper.map(reader);
          }
        });
        // The arguments follow the constructor's parameter order exactly. Many are Strings, so the
        // compiler would not catch a swap.
        return new Session(typeName, sessionId, cinemaId, availableSeatCount, cashbackEnabled, screenName, redirectionUrl, partnerFilmId, partnerCinemaId, partnerSessionId, providerType, showTime, screenType, cinema);
      }
    }
  }

  /**
   * Cinema attached to a session. __typename, id and name are required, and the remaining five
   * fields are optional text.
   */
  public static class Cinema {
    /**
     * All eight fields are read and written as plain strings, latitude and longitude included, so
     * no number parsing happens in this class.
     */
    final static ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("name", "name", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("address", "address", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("availableLanguages", "availableLanguages", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("latitude", "latitude", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("longitude", "longitude", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("phoneNumber", "phoneNumber", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String typeName;

    /**
     * Holds the response field id, which id() returns.
     */
    final @Nonnull String cinemaId;

    /**
     * Holds the response field name, which name() returns.
     */
    final @Nonnull String cinemaName;

    final @Nullable String address;

    final @Nullable String availableLanguages;

    final @Nullable String latitude;

    final @Nullable String longitude;

    final @Nullable String phoneNumber;

    public Cinema(@Nonnull String typeName, @Nonnull String cinemaId, @Nonnull String cinemaName,
        @Nullable String address, @Nullable String availableLanguages, @Nullable String latitude,
        @Nullable String longitude, @Nullable String phoneNumber) {
      // Only __typename, id and name are checked. A null in any of them throws with the matching
      // message.
      this.typeName = Utils.checkNotNull(typeName, "__typename == null");
      this.cinemaId = Utils.checkNotNull(cinemaId, "id == null");
      this.cinemaName = Utils.checkNotNull(cinemaName, "name == null");
      this.address = address;
      this.availableLanguages = availableLanguages;
      this.latitude = latitude;
      this.longitude = longitude;
      this.phoneNumber = phoneNumber;
    }

    public @Nonnull String __typename() {
      return this.typeName;
    }

    public @Nonnull String id() {
      return this.cinemaId;
    }

    public @Nonnull String name() {
      return this.cinemaName;
    }

    public @Nullable String address() {
      return this.address;
    }

    public @Nullable String availableLanguages() {
      return this.availableLanguages;
    }

    public @Nullable String latitude() {
      return this.latitude;
    }

    public @Nullable String longitude() {
      return this.longitude;
    }

    public @Nullable String phoneNumber() {
      return this.phoneNumber;
    }

    /**
     * Writes the eight strings in responseFields order. Cinema has no nested objects, so it ends
     * the marshalling chain.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(responseFields[0], typeName);
          writer.writeString(responseFields[1], cinemaId);
          writer.writeString(responseFields[2], cinemaName);
          writer.writeString(responseFields[3], address);
          writer.writeString(responseFields[4], availableLanguages);
          writer.writeString(responseFields[5], latitude);
          writer.writeString(responseFields[6], longitude);
          writer.writeString(responseFields[7], phoneNumber);
        }
      };
    }

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Cinema{"
          + "__typename=" + typeName + ", "
          + "id=" + cinemaId + ", "
          + "name=" + cinemaName + ", "
          + "address=" + address + ", "
          + "availableLanguages=" + availableLanguages + ", "
          + "latitude=" + latitude + ", "
          + "longitude=" + longitude + ", "
          + "phoneNumber=" + phoneNumber
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Cinema) {
        Cinema that = (Cinema) o;
        // Required fields are compared directly and optional ones in the null-aware form. Because
        // latitude and longitude are Strings, values such as "1.0" and "1.00" count as different.
        return this.typeName.equals(that.typeName)
        && this.cinemaId.equals(that.cinemaId)
        && this.cinemaName.equals(that.cinemaName)
        && ((this.address == null) ? (that.address == null) : this.address.equals(that.address))
        && ((this.availableLanguages == null) ? (that.availableLanguages == null) : this.availableLanguages.equals(that.availableLanguages))
        && ((this.latitude == null) ? (that.latitude == null) : this.latitude.equals(that.latitude))
        && ((this.longitude == null) ? (that.longitude == null) : this.longitude.equals(that.longitude))
        && ((this.phoneNumber == null) ? (that.phoneNumber == null) : this.phoneNumber.equals(that.phoneNumber));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same hashing scheme over the eight fields. For example, when only the three required
      // fields are set, each of the five optional steps is just a multiply by 1000003 followed by
      // an XOR with 0.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= typeName.hashCode();
        h *= 1000003;
        h ^= cinemaId.hashCode();
        h *= 1000003;
        h ^= cinemaName.hashCode();
        h *= 1000003;
        h ^= (address == null) ? 0 : address.hashCode();
        h *= 1000003;
        h ^= (availableLanguages == null) ? 0 : availableLanguages.hashCode();
        h *= 1000003;
        h ^= (latitude == null) ? 0 : latitude.hashCode();
        h *= 1000003;
        h ^= (longitude == null) ? 0 : longitude.hashCode();
        h *= 1000003;
        h ^= (phoneNumber == null) ? 0 : phoneNumber.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Has no nested mapper and no state, so Session.Mapper reuses one instance for every session's
     * cinema.
     */
    public static final class Mapper implements ResponseFieldMapper<Cinema> {
      @Override
      public Cinema map(ResponseReader reader) {
        final String typeName = reader.readString(responseFields[0]);
        final String cinemaId = reader.readString(responseFields[1]);
        final String cinemaName = reader.readString(responseFields[2]);
        final String address = reader.readString(responseFields[3]);
        final String availableLanguages = reader.readString(responseFields[4]);
        final String latitude = reader.readString(responseFields[5]);
        final String longitude = reader.readString(responseFields[6]);
        final String phoneNumber = reader.readString(responseFields[7]);
        // The argument order matches the field index order, so the reads above and this call can
        // be checked against each other line by line.
        return new Cinema(typeName, cinemaId, cinemaName, address, availableLanguages, latitude, longitude, phoneNumber);
      }
    }
  }
}
